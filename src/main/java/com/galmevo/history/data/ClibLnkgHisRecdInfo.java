/*
 * Summary structure for linkage history, with the same member order as the Mcb summary but holding
 * linkage records, filled by the native side.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * 联动历史记录概要（SDK 结构）
 */
public class ClibLnkgHisRecdInfo extends BaseHisRecdInfo {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mMaxCount", "mCurrentIndex", "mFirstIndex", "mItems" };
    }

    public int mMaxCount;
    public int mCurrentIndex;
    public int mFirstIndex;
    public ClibLnkgHisRecdItem[] mItems;
}
