/*
 * Reply to a curve data query, holding the starting global index, the record types present and the
 * returned records.
 */
package com.galmevo.history.data;

import java.util.Arrays;

/**
 * jniQueryTmGDataV2 的应答：从 mIndex 起的记录
 */
public class ClibTmGDataV2Info {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mIndex", "mType", "mItems" };
    }

    public long mIndex;
    public byte[] mType;
    public ClibTmGHisRecdItem[] mItems;

    public boolean containType(byte type) {
        // Scans the type bytes one by one; a null array matches no type.
        if (mType != null) {
            for (byte t : mType) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "TmGDataV2{index=" + mIndex + ", type=" + Arrays.toString(mType) + ", items=" + (mItems == null ? 0 : mItems.length) + "}";
    }
}
