/*
 * One Mcb device record: the common fields plus an extra value and raw curve bytes, filled by the
 * native side in the listed member order.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;

/**
 * Mcb 设备的一条历史记录（SDK 结构）
 */
public class ClibMcbHisRecdItem extends BaseHisRecdItem {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mSn", "mIndex", "mTimeStamp", "mType", "mValue", "mValid", "mSourceType", "mExValue", "mCurve" };
    }

    /** 扩展值 */
    public int mExValue;
    /** 曲线/扩展数据 */
    public byte[] mCurve;
}
