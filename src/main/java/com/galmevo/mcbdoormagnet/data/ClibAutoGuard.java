/*
 * Holds one automatic arm or disarm schedule: its type, an enable flag, the hour and minute, and a
 * weekday bit mask.
 */
package com.galmevo.mcbdoormagnet.data;

/**
 * 门磁的自动布防（或自动撤防）设置，由 SDK 填充，经 jniCtrlAutoGuard 下发
 */
public class ClibAutoGuard implements Cloneable {
    /** 0 自动撤防，1 自动布防 */
    public byte mType;
    /** 是否启用 */
    public boolean mEnable;
    /** 时间：时 */
    public byte mHour;
    /** 时间：分 */
    public byte mMinute;
    /** 星期（bit0 周日 ... bit6 周六） */
    public byte mWeek;

    public static String[] memberSequence() {
        final String[] sequence = {"mType", "mEnable", "mHour", "mMinute", "mWeek"};
        return sequence;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public ClibAutoGuard clone() {
        try {
            // A shallow copy is enough because every field is a primitive.
            return (ClibAutoGuard) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
