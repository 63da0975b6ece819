/*
 * Holds the formaldehyde reading and alarm settings in thousandths of mg/m³. The setTo*Std methods
 * write the standard type and its threshold together, and getDensityMgPerStere turns a raw value
 * into text with two decimals.
 */
package com.galmevo.ch2o.data;

import java.util.Locale;

/**
 * 甲醛检测仪状态，由 SDK 填充。浓度和阈值的单位是 0.001 mg/m³
 */
public class ClibCh2oStat implements Cloneable {
    /** 国标 */
    public static final byte STD_CN = 0;
    /** 欧标 */
    public static final byte STD_EU = 1;
    /** 自定义 */
    public static final byte STD_CUSTOM = 2;
    /** 国标阈值 0.08 mg/m³ */
    public static final short THRESHOLD_CN = 80;
    /** 欧标阈值 0.05 mg/m³ */
    public static final short THRESHOLD_EU = 50;

    /** 当前浓度 */
    public int mDensity;
    /** 报警标准：国标、欧标或自定义 */
    public byte mStdType;
    /** 报警阈值 */
    public short mThreshold;
    /** 告警周期（分钟） */
    public int mPeriod;

    public static String[] memberSequence() {
        // The order and the names must match the public fields above.
        final String[] sequence = {"mDensity", "mStdType", "mThreshold", "mPeriod"};
        return sequence;
    }

    /**
     * 设备单位的浓度换成 mg/m³ 的文字，例如 80 为 "0.08"，125 为 "0.13"
     */
    public static String getDensityMgPerStere(int density) {
        // Locale.US keeps the decimal separator a dot whatever the device locale; for example 1234
        // becomes "1.23".
        return String.format(Locale.US, "%.2f", density / 1000f);
    }

    public boolean isCnStd() {
        return mStdType == STD_CN;
    }

    public boolean isEuStd() {
        return mStdType == STD_EU;
    }

    public boolean isCustomStd() {
        return mStdType == STD_CUSTOM;
    }

    public void setToCnStd() {
        // Setting both fields keeps mThreshold in line with the chosen standard.
        mStdType = STD_CN;
        mThreshold = THRESHOLD_CN;
    }

    public void setToEuStd() {
        mStdType = STD_EU;
        mThreshold = THRESHOLD_EU;
    }

    /**
     * @param threshold 自定义阈值（0.001 mg/m³）
     */
    public void setToCustomStd(short threshold) {
        // No range check is made here; McbCh2oSlave.setThreshold is where thresholds of 0 or below
        // are refused.
        mStdType = STD_CUSTOM;
        mThreshold = threshold;
    }

    /** 自定义标准的阈值（mg/m³ 文字） */
    public String getCusStdMgPerStere() {
        return getDensityMgPerStere(mThreshold);
    }

    public void setPeriod(short period) {
        mPeriod = period;
    }

    @Override
    public ClibCh2oStat clone() {
        try {
            // All fields are primitives, so the shallow copy is a full copy; the class implements
            // Cloneable, so the catch branch is not reached.
            return (ClibCh2oStat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
