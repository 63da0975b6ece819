/*
 * Holds one channel item: id, value and name. memberSequence lists those field names in
 * declaration order, and clone makes a shallow copy.
 */
package com.galmevo.mcbbldirt.data;

/**
 * 空调名称结构。
 */
public class ClibBldIrtChannelItem implements Cloneable {
    public static String[] memberSequence() {
        return new String[]{"mId", "mValue", "mName"};
    }

    public byte mId;
    public short mValue;
    public String mName;

    public byte getId() {
        return mId;
    }

    public short getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    @Override
    protected ClibBldIrtChannelItem clone() throws CloneNotSupportedException {
        // A shallow copy is enough, because the only reference field is an immutable String.
        return (ClibBldIrtChannelItem) super.clone();
    }
}
