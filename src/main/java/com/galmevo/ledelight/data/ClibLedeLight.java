/*
 * Holds the light data nested in ClibLedeLightInfo: the lighting state, the power-on restore
 * setting, two support flags and the fade delay. clone deep-copies both nested objects.
 */
package com.galmevo.ledelight.data;

/**
 * LEDE 灯的设备数据，由 SDK 填充：灯光状态、通电恢复、能力和开关渐变延时
 */
public class ClibLedeLight implements Cloneable {
    public LedeLightStat mStat;
    public LedeLightOnStat mOnStat;
    public boolean mSupportWc;
    public boolean mSupportDelayOnOff;
    /** 开关渐变延时（0 关闭） */
    public byte mOnOffDelay;

    /**
     * Field names as strings, so renaming a field means editing this list too.
     */
    public static String[] memberSequence() {
        return new String[]{"mStat", "mOnStat", "mSupportWc", "mSupportDelayOnOff", "mOnOffDelay"};
    }

    public LedeLightStat getStat() {
        return mStat;
    }

    public LedeLightOnStat getOnStat() {
        return mOnStat;
    }

    public boolean isSupportWc() {
        return mSupportWc;
    }

    public boolean isSupportDelayOnOff() {
        return mSupportDelayOnOff;
    }

    public byte getOnOffDelay() {
        return mOnOffDelay;
    }

    @Override
    public ClibLedeLight clone() {
        try {
            ClibLedeLight light = (ClibLedeLight) super.clone();
            // The primitive fields are already copied by super.clone; only the two objects need
            // their own copies.
            light.mStat = mStat == null ? null : mStat.clone();
            light.mOnStat = mOnStat == null ? null : mOnStat.clone();
            return light;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; callers would get
            // null.
            return null;
        }
    }
}
