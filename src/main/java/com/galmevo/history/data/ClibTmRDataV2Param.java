/*
 * Request for a V2 data query: a start index, a direction, a count, a reset count and the type
 * bytes, listed in memberSequence in the order the SDK copies them.
 */
package com.galmevo.history.data;

import java.util.Arrays;

/**
 * jniQueryTmGDataV2 的请求参数：从 mIndex 起按 mDir 方向取 mReqCount 条
 */
public class ClibTmRDataV2Param {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mDir", "mIndex", "mReqCount", "mResetCount", "mType" };
    }

    /** 1 向新的方向 */
    public byte mDir;
    /**
     * A long, wider than the int index of the deprecated request.
     */
    public long mIndex;
    public int mReqCount;
    public int mResetCount;
    public byte[] mType;

    @Override
    public String toString() {
        return "TmRDataV2{dir=" + mDir + ", index=" + mIndex + ", count=" + mReqCount + ", reset=" + mResetCount + ", type=" + Arrays.toString(mType) + "}";
    }
}
