/*
 * Lock status holding only the battery percentage; with a single primitive field, the shallow
 * clone copies it fully.
 */
package com.galmevo.htllock.data;

/**
 * 门锁状态 (SDK 拷贝对象).
 */
public class ClibHtlLockStat implements Cloneable {
    /** 电量百分比 */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[] { "mBattery" };
    }

    @Override
    public ClibHtlLockStat clone() throws CloneNotSupportedException {
        return (ClibHtlLockStat) super.clone();
    }
}
