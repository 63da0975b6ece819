/*
 * Holds the settings of each WAN port as an array of ClibWanConfigReqItem. getItems replaces null
 * with an empty array, and clone builds a new array of cloned items, so the copy shares no items.
 */
package com.galmevo.wukit.data;

/**
 * 设备各 WAN 口的设置
 */
public class ClibWanConfig implements Cloneable {
    public ClibWanConfigReqItem[] mItems;

    public static String[] memberSequence() {
        return new String[]{"mItems"};
    }

    public ClibWanConfigReqItem[] getItems() {
        // Returns a non-null array as it is, not a copy, so changes to it write through.
        return mItems == null ? new ClibWanConfigReqItem[0] : mItems;
    }

    @Override
    public ClibWanConfig clone() throws CloneNotSupportedException {
        ClibWanConfig c = (ClibWanConfig) super.clone();
        if (mItems != null) {
            c.mItems = new ClibWanConfigReqItem[mItems.length];
            for (int i = 0; i < mItems.length; i++) {
                c.mItems[i] = mItems[i] == null ? null : mItems[i].clone();
            }
        }
        return c;
    }
}
