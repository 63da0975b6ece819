/*
 * Holds a device status record: last check time, adjustment offsets, working hours, work interval
 * and battery. Its getters replace out-of-range raw values with fixed defaults, and memberSequence
 * lists the fields in declaration order.
 */
package com.galmevo.mcblightenv.data;

public class ClibLightEnvStat implements Cloneable {

    public int mLastTime; // 上次检测时间
    public boolean mAdjustValid; // 矫正数据是否有效
    public int mKzAdjust; // 色温偏移
    public int mAzAdjust; // 显色指数偏移
    public byte mWorkStartHour; // 工作时间起始小时
    public byte mWorkEndHour; // 工作时间结束小时
    public short mWorkInv; // 工作间隔
    public byte mBattery; // 电池电量

    public static String[] memberSequence() {
        return new String[] {
            "mLastTime", "mAdjustValid", "mKzAdjust", "mAzAdjust", "mWorkStartHour", "mWorkEndHour",
            "mWorkInv", "mBattery"
        };
    }

    public int getLastTime() {
        return mLastTime;
    }

    public boolean isAdjustValid() {
        return mAdjustValid;
    }

    public int getKzAdjust() {
        // Negative values or values above 99999 return 99999; getAzAdjust below applies the same
        // rule.
        return mKzAdjust > 99999 || mKzAdjust < 0 ? 99999 : mKzAdjust;
    }

    public int getAzAdjust() {
        return mAzAdjust > 99999 || mAzAdjust < 0 ? 99999 : mAzAdjust;
    }

    public byte getWorkStartHour() {
        // Hours outside 0 to 24 read as 0, while 24 itself is kept; the end hour follows the same
        // rule.
        return mWorkStartHour > 24 || mWorkStartHour < 0 ? 0 : mWorkStartHour;
    }

    public byte getWorkEndHour() {
        return mWorkEndHour > 24 || mWorkEndHour < 0 ? 0 : mWorkEndHour;
    }

    public short getWorkInv() {
        // Intervals outside 0 to 360 read as 0, so raw 400 returns 0 and raw 60 returns 60.
        return mWorkInv < 0 || mWorkInv > 360 ? 0 : mWorkInv;
    }

    public byte getBattery() {
        // Returned as the raw signed byte, with no range check.
        return mBattery;
    }

    @Override
    protected ClibLightEnvStat clone() throws CloneNotSupportedException {
        return (ClibLightEnvStat) super.clone();
    }
}
