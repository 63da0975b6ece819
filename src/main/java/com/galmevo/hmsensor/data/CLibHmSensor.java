/*
 * Holds one detector's alarm, paused-alarm and battery state; memberSequence names the fields in
 * declaration order, and clone's field-by-field copy is complete because every field is primitive.
 */
package com.galmevo.hmsensor.data;

/**
 * 探测器（烟感、气感等）状态，由 SDK 填充
 */
public class CLibHmSensor implements Cloneable {
    /** 是否正在报警 */
    public boolean mIsAlarm;
    /** 是否暂停报警 */
    public boolean mIsPauseAlarm;
    /** 电量（百分比） */
    public byte mBattery;

    public static String[] memberSequence() {
        final String[] sequence = {"mIsAlarm", "mIsPauseAlarm", "mBattery"};
        return sequence;
    }

    @Override
    public CLibHmSensor clone() {
        try {
            return (CLibHmSensor) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
