/*
 * SOS state filled by the SDK. memberSequence gives its fields in declared order, and clone copies
 * it whole because every field is a primitive.
 */
package com.galmevo.sos.data;

/**
 * 求救器状态，由 SDK 填充
 */
public class CLibSosState implements Cloneable {
    /** 是否正在报警 */
    public boolean mIsAlarm;
    /** 电量（百分比） */
    public byte mBattery;
    /** 报警推送方式：0 推送一次，1 一直推送 */
    public byte mAlarmMode;

    public static String[] memberSequence() {
        final String[] sequence = {"mIsAlarm", "mBattery", "mAlarmMode"};
        return sequence;
    }

    @Override
    public CLibSosState clone() {
        try {
            return (CLibSosState) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
