/*
 * Holds one channel record: validity flag, list id, last-modify time, bound remote id, name and
 * item array. memberSequence gives the field names in declaration order. clone copies the item
 * array and each item, so a clone can be edited without touching the source.
 */
package com.galmevo.mcbbldirt.data;

/**
 * 空调通道结构。
 */
public class ClibBldIrtChannel implements Cloneable {
    /**
     * Builds a new array on each call, so callers may change it freely.
     */
    public static String[] memberSequence() {
        return new String[]{"mValid", "mListId", "mLastModifyTime", "mBindRemoteId", "mName", "mItems"};
    }

    public boolean mValid;
    public byte mListId;
    public int mLastModifyTime;
    public byte mBindRemoteId;
    public String mName;
    public ClibBldIrtChannelItem[] mItems;

    public boolean isValid() {
        return mValid;
    }

    public byte getListId() {
        return mListId;
    }

    public int getLastModifyTime() {
        return mLastModifyTime;
    }

    public byte getBindRemoteId() {
        return mBindRemoteId;
    }

    public String getName() {
        return mName;
    }

    public ClibBldIrtChannelItem[] getItems() {
        return mItems;
    }

    @Override
    protected ClibBldIrtChannel clone() throws CloneNotSupportedException {
        ClibBldIrtChannel irtChannel = (ClibBldIrtChannel) super.clone();
        if (mItems != null) {
            // Cloning the array alone would share the item objects, so the loop replaces each slot
            // with its own copy.
            irtChannel.mItems = mItems.clone();
            for (int i = 0; i < mItems.length; i++) {
                irtChannel.mItems[i] = mItems[i].clone();
            }
        }
        return irtChannel;
    }
}
