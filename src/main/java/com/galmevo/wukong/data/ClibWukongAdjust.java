/*
 * Holds the calibration support flags and values reported by the native layer; every field is a
 * primitive, so the shallow super.clone() is a full copy.
 */
package com.galmevo.wukong.data;

/**
 * 悟空的参数校准：是否支持状态校准和室温校准，以及校准值，由 SDK 填充
 */
public class ClibWukongAdjust implements Cloneable {
    public boolean mSupportStatAdjust;
    public boolean mSupportRoomTempAdjust;
    /** 电流检测的开机阈值[mA] */
    public short mStatThreshold;
    /** 室温校准值[0.1 度] */
    public short mRoomTempOffset;

    /**
     * Field names in the order listed; they are plain strings, so the compiler does not check them
     * against the declared fields.
     */
    public static String[] memberSequence() {
        return new String[]{"mSupportStatAdjust", "mSupportRoomTempAdjust", "mStatThreshold", "mRoomTempOffset"};
    }

    public boolean isSupportStatAdjust() {
        return mSupportStatAdjust;
    }

    public boolean isSupportRoomTempAdjust() {
        return mSupportRoomTempAdjust;
    }

    @Override
    public ClibWukongAdjust clone() throws CloneNotSupportedException {
        return (ClibWukongAdjust) super.clone();
    }
}
