/*
 * Per-type notification entry stating whether the lock supports the type and whether it is
 * switched on; all fields are primitive, so clone copies them fully.
 */
package com.galmevo.htllock.data;

/**
 * 门锁某一类事件的通知状态 (SDK 拷贝对象).
 */
public class ClibNoticeStat implements Cloneable {
    /** 通知类型 */
    public byte mType;
    /** 是否支持该通知 */
    public boolean mSupport;
    /** 是否通知 */
    public boolean mNotice;

    public static String[] memberSequence() {
        return new String[] { "mType", "mSupport", "mNotice" };
    }

    @Override
    public ClibNoticeStat clone() throws CloneNotSupportedException {
        return (ClibNoticeStat) super.clone();
    }
}
