/*
 * Request to rename the user at mIndex; the shallow clone shares mName, which is enough because a
 * String cannot be changed in place.
 */
package com.galmevo.htllock.data;

/**
 * 设置用户名称的参数 (SDK 拷贝对象).
 */
public class ClibSetNameParam implements Cloneable {
    /** 用户 index */
    public short mIndex;
    /** 用户名称 */
    public String mName;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mName" };
    }

    public void setIndex(short index) {
        mIndex = index;
    }

    public void setUserName(String name) {
        mName = name;
    }

    @Override
    protected ClibSetNameParam clone() throws CloneNotSupportedException {
        return (ClibSetNameParam) super.clone();
    }
}
