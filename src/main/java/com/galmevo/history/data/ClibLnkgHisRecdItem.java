/*
 * Extends the common record with a linkage rule id, test and timer flags, and the sns of the
 * triggering and executing devices; the member list puts the common fields first and these after.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;

import java.util.List;

/**
 * 一条联动执行记录（SDK 结构）
 */
public class ClibLnkgHisRecdItem extends BaseHisRecdItem {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mSn", "mIndex", "mTimeStamp", "mType", "mValue", "mValid", "mSourceType", "mRuleId", "mIsTest", "mIsTimer", "mTriggerSns", "mExecutorSns" };
    }

    /** 联动规则 id */
    public long mRuleId;
    /** 是否为测试执行 */
    public boolean mIsTest;
    /** 是否由定时触发 */
    public boolean mIsTimer;
    /** 触发设备 sn */
    public List<Long> mTriggerSns;
    /** 执行设备 sn */
    public List<Long> mExecutorSns;
}
