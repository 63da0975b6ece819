/*
 * Holds one text as bytes for the native side; setText encodes with the platform default charset
 * and returns this object for chaining.
 */
package com.galmevo.community.tm;

/**
 * 网安词典的一个关键字或值, 作为 native 的参数
 */
public class ClibTmDictItem implements Cloneable {
    /** 文本的字节 */
    public byte[] mData;

    public static String[] memberSequence() {
        return new String[]{"mData"};
    }

    /**
     * @param text 文本, null 为空
     * @return 本对象
     */
    public ClibTmDictItem setText(String text) {
        // Null text gives an empty array, not null.
        mData = text != null ? text.getBytes() : new byte[0];
        return this;
    }

    public String getText() {
        return mData != null ? new String(mData) : "";
    }

    @Override
    protected ClibTmDictItem clone() throws CloneNotSupportedException {
        ClibTmDictItem item = (ClibTmDictItem) super.clone();
        // The byte array is copied, so the clone's data is independent.
        item.mData = mData != null ? mData.clone() : null;
        return item;
    }
}
