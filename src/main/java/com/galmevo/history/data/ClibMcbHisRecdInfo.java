/*
 * Summary that the native side fills with the device's storage range and the items of the latest
 * reply. takeDevHisItems hands those items to one caller and empties the slot, so a reply is
 * processed once unless a later refresh fills it again.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * Mcb 设备历史记录概要（SDK 结构）：设备保存范围和最近一次查询返回的记录
 */
public class ClibMcbHisRecdInfo extends BaseHisRecdInfo {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mMaxCount", "mCurrentIndex", "mFirstIndex", "mItems" };
    }

    /** 设备最多保存条数 */
    public int mMaxCount;
    /** 设备最新记录的序号 */
    public int mCurrentIndex;
    /** 本次返回记录中第一条的序号 */
    public int mFirstIndex;
    /** 本次查询返回的记录 */
    public ClibMcbHisRecdItem[] mItems;

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getFirstIndex() {
        return mFirstIndex;
    }

    /**
     * 取走本次返回的记录，取后清空
     */
    public synchronized ClibMcbHisRecdItem[] takeDevHisItems() {
        // Nulling the field makes a second call return null; the method locks this same object,
        // which updateHisInfo and procHisRecd also hold.
        ClibMcbHisRecdItem[] items = mItems;
        mItems = null;
        return items;
    }

    @Override
    public String toString() {
        return "McbHisRecdInfo{max=" + mMaxCount + ", current=" + mCurrentIndex + ", first=" + mFirstIndex
                + ", items=" + (mItems == null ? 0 : mItems.length) + "}";
    }
}
