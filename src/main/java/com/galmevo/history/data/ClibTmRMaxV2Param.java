/*
 * Request for a V2 index-range query over mIndexFrom to mIndexTo, carrying a reset count and a
 * list of type bytes; toString prints every field.
 */
package com.galmevo.history.data;

import java.util.Arrays;

/**
 * jniQueryTmGMaxV2 的请求参数：查询 [mIndexFrom, mIndexTo] 内各类型的序号范围（mIndexTo 为 0 表示到最新）
 */
public class ClibTmRMaxV2Param {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        // Unlike the data request there is no direction or count, but mResetCount still comes
        // before mType.
        return new String[] { "mIndexFrom", "mIndexTo", "mResetCount", "mType" };
    }

    public long mIndexFrom;
    public long mIndexTo;
    public int mResetCount;
    public byte[] mType;

    @Override
    public String toString() {
        return "TmRMaxV2{from=" + mIndexFrom + ", to=" + mIndexTo + ", reset=" + mResetCount + ", type=" + Arrays.toString(mType) + "}";
    }
}
