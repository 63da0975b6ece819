/*
 * Holds the door magnet state: whether it is valid, whether it is armed, whether the door is open,
 * the battery level and the low-battery flag.
 */
package com.galmevo.mcbdoormagnet.data;

/**
 * 门磁状态，由 SDK 填充
 */
public class ClibDoorMagnet implements Cloneable {
    /** 状态数据是否有效 */
    public boolean mStatValid;
    /** 是否布防 */
    public boolean mGuard;
    /** 门是否打开 */
    public boolean mDoorOpen;
    /** 电量（百分比） */
    public byte mBattery;
    /** 设备报告电池电压不足 */
    public boolean mBatteryWarn;

    public static String[] memberSequence() {
        // The field names are listed in the same order as they are declared.
        final String[] sequence = {"mStatValid", "mGuard", "mDoorOpen", "mBattery", "mBatteryWarn"};
        return sequence;
    }

    public boolean isStatValid() {
        return mStatValid;
    }

    public boolean isGuard() {
        return mGuard;
    }

    public boolean isDoorOpen() {
        return mDoorOpen;
    }

    public byte getBattery() {
        return mBattery;
    }

    public boolean isBatteryWarn() {
        return mBatteryWarn;
    }

    @Override
    public ClibDoorMagnet clone() {
        try {
            // A shallow copy is enough because every field is a primitive.
            return (ClibDoorMagnet) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
