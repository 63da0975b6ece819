package com.galmevo.timer.data;

/**
 * 一个定时器，由 SDK 填充。类型的含义由设备的定时信息（{@link BaseTimerInfo}）决定。
 */
public class ClibTimer implements Cloneable {
    /** 定时器 id，新建的为 0（由设备分配） */
    public short mId;
    public boolean mEnable;
    public short mType;
    /** 执行时间 */
    public int mHour;
    public int mMin;
    /** 重复的星期，bit0 为周日 ... bit6 为周六；0 为只执行一次 */
    public byte mWeek;
    /** 时间段定时的持续分钟数，0 为时间点定时 */
    public short mDuration;

    public static String[] memberSequence() {
        return new String[]{"mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration"};
    }

    public short getType() {
        return mType;
    }

    /**
     * 设置类型 (只设置类型: SDK 读出的定时器也经过这里)
     */
    public void setType(short type) {
        mType = type;
    }

    /** 是否为时间段定时 */
    public boolean isPeriod() {
        return mDuration > 0;
    }

    @Override
    public ClibTimer clone() throws CloneNotSupportedException {
        return (ClibTimer) super.clone();
    }
}
