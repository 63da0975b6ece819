/*
 * Summary of a curve-history device as an array of per-type curve descriptions filled by the
 * native side.
 */
package com.galmevo.history.data;

import com.galmevo.history.api.BaseHisRecdInfo;

/**
 * 带时间曲线的历史记录概要（SDK 结构），mCurveItems 以记录类型为下标
 */
public class ClibTmGHisRecdInfo extends BaseHisRecdInfo {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mCurveItems" };
    }

    public ClibHisRecdCurveItem[] mCurveItems;
}
