/*
 * Describes one curve type of a device's history: its newest global sequence number, a validity
 * flag and a flag byte whose lowest bit marks data queried from the server.
 */
package com.galmevo.history.data;

/**
 * 一种历史曲线（记录类型）的概要
 */
public class ClibHisRecdCurveItem {
    /**
     * 成员顺序，SDK 按此顺序拷贝数据
     */
    public static String[] memberSequence() {
        return new String[] { "mType", "mCurrentIndex", "mValid", "mFlag" };
    }

    /** 曲线来自服务器查询 */
    public static final byte FLAG_FROM_SERVER = 0x1;

    /** 记录类型 */
    public int mType;
    /** 该类型最新记录的全局序号 */
    public long mCurrentIndex;
    /** 是否有效 */
    public boolean mValid;
    /** 标志位 */
    public byte mFlag;

    public boolean isValid() {
        return mValid;
    }

    public boolean isQueryFromServer() {
        // Tests bit 0 only: a flag of 0x3 gives true and 0x2 gives false.
        return (mFlag & FLAG_FROM_SERVER) != 0;
    }

    @Override
    public String toString() {
        return "Curve{type=" + mType + ", current=" + mCurrentIndex + ", valid=" + mValid + ", flag=" + mFlag + "}";
    }
}
