/*
 * Holds one V2 max-index reply, with the lowest and highest global indexes and the type bytes it
 * covers. containType searches those bytes one by one.
 */
package com.galmevo.history.data;

import java.util.Arrays;

/**
 * jniQueryTmGMaxV2 的应答：所查类型的最小、最大全局序号
 */
public class ClibTmGMaxV2Info {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        // The SDK copies fields in this order, so the names here must stay in step with the field
        // names below.
        return new String[] { "mIndexMin", "mIndexMax", "mType" };
    }

    public long mIndexMin;
    public long mIndexMax;
    public byte[] mType;

    /**
     * A null mType gives false. For example, mType {1, 4} with type 4 returns true.
     */
    public boolean containType(byte type) {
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
        return "TmGMaxV2{min=" + mIndexMin + ", max=" + mIndexMax + ", type=" + Arrays.toString(mType) + "}";
    }
}
