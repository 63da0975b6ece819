/*
 * Holds the channels bound to one remote id, with a validity flag. getItems never returns null,
 * and clone copies the array and each item, so the copy shares no item objects.
 */
package com.galmevo.wukit.data;

/**
 * 绑定在一个遥控器上的频道列表
 */
public class ClibIrtChannelData implements Cloneable {
    /** 是否有效 */
    public boolean mValid;
    /** 绑定的遥控器 id */
    public byte mBindRemoteId;
    public ClibIrtChannelItem[] mItems;

    public static String[] memberSequence() {
        return new String[]{"mValid", "mBindRemoteId", "mItems"};
    }

    public boolean isValid() {
        return mValid;
    }

    public byte getBindRemoteId() {
        return mBindRemoteId;
    }

    /** 频道，没有时为空数组 */
    public ClibIrtChannelItem[] getItems() {
        // Returns the field's own array when it is set, so writes into it change this object; a
        // new empty array is made only for null.
        return mItems == null ? new ClibIrtChannelItem[0] : mItems;
    }

    @Override
    public ClibIrtChannelData clone() throws CloneNotSupportedException {
        ClibIrtChannelData c = (ClibIrtChannelData) super.clone();
        if (mItems != null) {
            c.mItems = new ClibIrtChannelItem[mItems.length];
            for (int i = 0; i < mItems.length; i++) {
                // Null slots stay null and every other item is cloned one by one.
                c.mItems[i] = mItems[i] == null ? null : mItems[i].clone();
            }
        }
        return c;
    }
}
