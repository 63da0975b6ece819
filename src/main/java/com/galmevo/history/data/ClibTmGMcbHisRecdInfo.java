/*
 * Extends the base history record with an array of curve items, and mItems is the only member
 * listed for the SDK to copy.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * Mcb 设备带时间曲线的历史记录（SDK 结构）
 */
public class ClibTmGMcbHisRecdInfo extends BaseHisRecdInfo {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mItems" };
    }

    public ClibTmGHisRecdItem[] mItems;
}
