/*
 * Holds one device's smart temperature control settings: support, validity and on flags, the mode,
 * the temperature band, the daily hours and the repeat weekdays. The SDK fills the public fields,
 * and pages read and change them through the getters and setters. None of the setters checks a
 * range, so the caller must keep hours within 0-23 and mMin no higher than mMax. clone is a
 * shallow copy, which is complete here because every field is a primitive.
 */
package com.galmevo.commonaircon.data;

/**
 * 智能温控（Smart Control Temperature）：在时段内把室温维持在 [mMin, mMax]，由 SDK 填充
 */
public class ClibCmacSCT implements Cloneable {
    /** 设备是否支持智能温控 */
    public boolean mSupport;
    /** 数据是否有效 */
    public boolean mDataValid;
    /** 是否启用 */
    public boolean mEnable;
    /** 工作模式（CmacFinalParam.MODE_*） */
    public byte mMode;
    /** 维持温度下限 */
    public byte mMin;
    /** 维持温度上限 */
    public byte mMax;
    /** 开始小时 0-23 */
    public byte mBeginHour;
    /** 结束小时 0-23，不大于开始小时时为次日 */
    public byte mEndHour;
    /** 重复的星期位：bit0 星期日 ... bit6 星期六，0 表示只执行一次 */
    public byte mWeek;

    /**
     * Returns the field names in the same order as the fields are declared above.
     */
    public static String[] memberSequence() {
        return new String[]{"mSupport", "mDataValid", "mEnable", "mMode", "mMin", "mMax",
                "mBeginHour", "mEndHour", "mWeek"};
    }

    @Override
    public ClibCmacSCT clone() throws CloneNotSupportedException {
        return (ClibCmacSCT) super.clone();
    }

    public boolean isSupport() {
        return mSupport;
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public void setDataValid(boolean dataValid) {
        mDataValid = dataValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public byte getMin() {
        return mMin;
    }

    public void setMin(byte min) {
        mMin = min;
    }

    public byte getMax() {
        return mMax;
    }

    public void setMax(byte max) {
        mMax = max;
    }

    public byte getBeginHour() {
        return mBeginHour;
    }

    public void setBeginHour(byte beginHour) {
        mBeginHour = beginHour;
    }

    public byte getEndHour() {
        return mEndHour;
    }

    /**
     * As an example, begin 22 and end 6 cover the night from 22:00 into the next morning, because
     * the end hour is not greater than the begin hour.
     */
    public void setEndHour(byte endHour) {
        mEndHour = endHour;
    }

    public byte getWeek() {
        return mWeek;
    }

    /**
     * As an example, week 0x41 sets bit0 and bit6, so the control repeats on Sunday and Saturday;
     * 0 runs it once.
     */
    public void setWeek(byte week) {
        mWeek = week;
    }
}
