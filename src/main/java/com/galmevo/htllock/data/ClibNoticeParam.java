/*
 * Request to turn notification for one event type on or off; the setters fill both fields, and the
 * protected shallow clone copies them because they are primitive.
 */
package com.galmevo.htllock.data;

/**
 * 设置通知的参数 (SDK 拷贝对象).
 */
public class ClibNoticeParam implements Cloneable {
    /** 通知类型 */
    public byte mType;
    /** 是否通知 */
    public boolean mNotice;

    public static String[] memberSequence() {
        return new String[] { "mType", "mNotice" };
    }

    public void setType(byte type) {
        mType = type;
    }

    public void setNotice(boolean notice) {
        mNotice = notice;
    }

    @Override
    protected ClibNoticeParam clone() throws CloneNotSupportedException {
        return (ClibNoticeParam) super.clone();
    }
}
