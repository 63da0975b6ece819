/*
 * Record of a curve-history device whose equality uses only sn, type and global index, so copies
 * that differ in timestamp or value still compare equal.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdItem;

/**
 * 带时间曲线的一条历史记录（SDK 结构）。同一设备、同一类型、同一全局序号的记录视为同一条
 */
public class ClibTmGHisRecdItem extends BaseHisRecdItem {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mSn", "mIndex", "mTimeStamp", "mType", "mValue", "mValid", "mSourceType", "mGlobalIndex", "mExType", "mExValue" };
    }

    /** 设备上的全局序号 */
    public long mGlobalIndex;
    /** 扩展类型 */
    public int mExType;
    /** 扩展值 */
    public int mExValue;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClibTmGHisRecdItem)) {
            return false;
        }
        ClibTmGHisRecdItem other = (ClibTmGHisRecdItem) o;
        return mSn == other.mSn && mType == other.mType && mGlobalIndex == other.mGlobalIndex;
    }

    @Override
    public int hashCode() {
        // Folds each long into 32 bits by XOR of its halves, then combines with 31: sn 1, type 2
        // and global index 3 give (1·31+2)·31+3 = 1026.
        int h = (int) (mSn ^ (mSn >>> 32));
        h = 31 * h + mType;
        return 31 * h + (int) (mGlobalIndex ^ (mGlobalIndex >>> 32));
    }
}
