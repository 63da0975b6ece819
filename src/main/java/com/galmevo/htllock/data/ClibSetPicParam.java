/*
 * Request to set the avatar id of the user at mIndex; both fields are short, so the protected
 * shallow clone is a complete copy.
 */
package com.galmevo.htllock.data;

/**
 * 设置用户头像的参数 (SDK 拷贝对象).
 */
public class ClibSetPicParam implements Cloneable {
    /** 用户 index */
    public short mIndex;
    /** 头像 id */
    public short mPicId;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mPicId" };
    }

    public void setIndex(short index) {
        mIndex = index;
    }

    public void setPicId(short picId) {
        mPicId = picId;
    }

    @Override
    protected ClibSetPicParam clone() throws CloneNotSupportedException {
        return (ClibSetPicParam) super.clone();
    }
}
