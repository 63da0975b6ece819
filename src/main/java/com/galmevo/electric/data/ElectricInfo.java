/*
 * Holds a device's energy statistics as public fields filled by the SDK, with memberSequence
 * naming them in a fixed order. The getters combine the two support flags, and clone makes a copy
 * that shares no ElecStat objects with the original.
 */
package com.galmevo.electric.data;

/**
 * 设备的电量统计，由 SDK 填充：累计电量、本期电量（从上次清零起）、上期电量和峰谷时段。
 * 电量单位 Wh，时间为 UTC 秒，峰谷时段为一天中的分钟。
 */
public class ElectricInfo implements Cloneable {
    /** 设备是否支持电量统计 */
    public boolean mSupport;
    /** 不支持峰谷电 */
    public boolean mNotSupportPeakValley;
    /** 累计电量 */
    public ElecStat mTotal;
    /** 本期电量 */
    public ElecStat mCurrent;
    /** 上期电量，没有时为 null */
    public ElecStat mLast;
    /** 峰电时段 */
    public int mPeakBegin;
    public int mPeakEnd;
    /** 谷电时段 */
    public int mValleyBegin;
    public int mValleyEnd;

    public static String[] memberSequence() {
        return new String[]{"mSupport", "mNotSupportPeakValley", "mTotal", "mCurrent", "mLast",
                "mPeakBegin", "mPeakEnd", "mValleyBegin", "mValleyEnd"};
    }

    /** 一段时间的电量 */
    public static class ElecStat implements Cloneable {
        /** 开始时间（UTC 秒） */
        public int mBegin;
        /** 电量（Wh） */
        public int mEnergy;

        public static String[] memberSequence() {
            return new String[]{"mBegin", "mEnergy"};
        }

        /**
         * ElecStat holds only ints, so the field copy made by super.clone is already complete.
         */
        @Override
        public ElecStat clone() throws CloneNotSupportedException {
            return (ElecStat) super.clone();
        }
    }

    public boolean isSupport() {
        return mSupport;
    }

    /**
     * Both flags count: with mSupport false the result is false whatever mNotSupportPeakValley
     * holds.
     */
    public boolean isSupportPeakValley() {
        return mSupport && !mNotSupportPeakValley;
    }

    public void setNotSupportPeakValley(boolean notSupport) {
        mNotSupportPeakValley = notSupport;
    }

    /**
     * The three ElecStat fields are cloned one by one, so editing the copy's periods leaves this
     * object's untouched. A null period stays null, and the int time fields are copied by
     * super.clone.
     */
    @Override
    public ElectricInfo clone() throws CloneNotSupportedException {
        ElectricInfo info = (ElectricInfo) super.clone();
        info.mTotal = mTotal == null ? null : mTotal.clone();
        info.mCurrent = mCurrent == null ? null : mCurrent.clone();
        info.mLast = mLast == null ? null : mLast.clone();
        return info;
    }
}
