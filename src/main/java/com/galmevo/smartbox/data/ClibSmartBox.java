/*
 * Holds the line count, an on/off bitmask, and per-line names and pair counts. Its index-checked
 * readers return false, null or 0 rather than failing on a bad index or a missing array. clone
 * copies both arrays.
 */
package com.galmevo.smartbox.data;

/**
 * 智能盒子的线路状态，由 SDK 填充
 */
public class ClibSmartBox implements Cloneable {
    /** 最多线路数 */
    public static final int MAX_LINE = 4;

    /** 线路数 1 到 4 */
    public byte mLineNum;
    /** 各线路开关，bit0 为第 1 路 */
    public byte mLineStat;
    /** 各线路名称，未命名为 null 或空 */
    public String[] mLineNames;
    /** 各线路已配对的遥控器数 */
    public byte[] mPairCount;

    public static String[] memberSequence() {
        return new String[]{"mLineNum", "mLineStat", "mLineNames", "mPairCount"};
    }

    public boolean isLineOpen(int index) {
        return index >= 0 && index < MAX_LINE && (mLineStat & (1 << index)) != 0;
    }

    public String getLineName(int index) {
        if (mLineNames == null || index < 0 || index >= mLineNames.length) {
            return null;
        }
        return mLineNames[index];
    }

    public int getPairCount(int index) {
        if (mPairCount == null || index < 0 || index >= mPairCount.length) {
            return 0;
        }
        return mPairCount[index];
    }

    @Override
    public ClibSmartBox clone() {
        try {
            ClibSmartBox box = (ClibSmartBox) super.clone();
            box.mLineNames = mLineNames == null ? null : mLineNames.clone();
            box.mPairCount = mPairCount == null ? null : mPairCount.clone();
            return box;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
