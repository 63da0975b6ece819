/*
 * Holds one remote channel with its id, name and channel number. Clone is a field copy, which is
 * enough because the fields are primitives and an immutable String.
 */
package com.galmevo.wukit.data;

/**
 * 红外遥控器的一个频道：编号、名字和频道号
 */
public class ClibIrtChannelItem implements Cloneable {
    /** 频道编号，0 表示新建 */
    public byte mId;
    public String mName;
    /** 频道号 */
    public short mValue;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mValue"};
    }

    public byte getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public short getValue() {
        return mValue;
    }

    @Override
    public ClibIrtChannelItem clone() throws CloneNotSupportedException {
        return (ClibIrtChannelItem) super.clone();
    }
}
