/*
 * Status of an Lk air conditioner held in plain primitive fields. It maps the device's own mode
 * and wind codes to the codes used by the common air-conditioner screens. Step functions cycle
 * each mode to its next value, wrapping around at the end.
 */
package com.galmevo.lkaircon.data;

/**
 * Lk 空调状态，由 SDK 填充。温度为摄氏度（可带半度）
 */
public class ClibLkAirconStat implements Cloneable {
    /** 运行模式：制热 */
    public static final byte RUN_MODE_HOT = 0;
    /** 运行模式：制冷 */
    public static final byte RUN_MODE_COLD = 1;
    /** 运行模式：通风 */
    public static final byte RUN_MODE_AERATION = 2;

    /** 风速：自动 */
    public static final byte WIND_AUTO = 0;
    /** 风速：低 */
    public static final byte WIND_LOW = 1;
    /** 风速：中 */
    public static final byte WIND_MID = 2;
    /** 风速：高 */
    public static final byte WIND_HIGH = 3;

    /** 场景（工作）模式的个数：0 普通，1 节能，2 睡眠 */
    public static final byte WORK_MODE_COUNT = 3;

    /**
     * Power state.
     */
    public boolean mOnoff;
    /** 童锁 */
    public boolean mChildLock;
    /** 运行模式 RUN_MODE_* */
    public byte mRunMode;
    /** 场景模式 0 ~ WORK_MODE_COUNT-1 */
    public byte mWorkMode;
    /** 风速 WIND_* */
    public byte mWindSpeed;
    /** 设置温度 */
    public float mSetTemp;
    /** 室温 */
    public float mHouseTemp;

    /**
     * Field names as strings in a fixed order; renaming a field means renaming it here too.
     */
    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mChildLock", "mRunMode", "mWorkMode", "mWindSpeed",
                "mSetTemp", "mHouseTemp"};
    }

    @Override
    public ClibLkAirconStat clone() throws CloneNotSupportedException {
        // A shallow copy is complete here, because every field is primitive.
        return (ClibLkAirconStat) super.clone();
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public boolean isChildLock() {
        return mChildLock;
    }

    public void setChildLock(boolean childLock) {
        mChildLock = childLock;
    }

    public byte getRunMode() {
        return mRunMode;
    }

    public byte getWorkMode() {
        return mWorkMode;
    }

    public byte getWindSpeed() {
        return mWindSpeed;
    }

    public float getSetTemp() {
        return mSetTemp;
    }

    public void setSetTemp(float setTemp) {
        mSetTemp = setTemp;
    }

    public float getHouseTemp() {
        return mHouseTemp;
    }

    /**
     * 通用空调界面的模式：0 自动，1 制冷，2 通风，3 送风，4 制热
     */
    public byte getShowMode() {
        // Hot 0 shows as 4, cold 1 as 1 and aeration 2 as 2; any unknown value shows as auto 0.
        switch (mRunMode) {
            case RUN_MODE_HOT:
                return 4;
            case RUN_MODE_COLD:
                return 1;
            case RUN_MODE_AERATION:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 通用空调界面的风速：0 自动，1 大，2 中，3 小
     */
    public byte getShowWindSpeed() {
        // The device order runs from low to high, but the screen order runs from large to small,
        // so high 3 maps to 1 and low 1 maps to 3; auto and unknown values give 0.
        switch (mWindSpeed) {
            case WIND_HIGH:
                return 1;
            case WIND_MID:
                return 2;
            case WIND_LOW:
                return 3;
            default:
                return 0;
        }
    }

    /** 制热、制冷、通风依次切换 */
    public void changeNextRunMode() {
        byte next = (byte) (mRunMode + 1);
        // Wraps aeration back to hot, and resets any out-of-range value to hot, including 127,
        // which overflows to -128.
        mRunMode = next > RUN_MODE_AERATION || next < RUN_MODE_HOT ? RUN_MODE_HOT : next;
    }

    /** 自动、低、中、高依次切换 */
    public void changeNextSpeed() {
        byte next = (byte) (mWindSpeed + 1);
        // High is followed by auto, and values outside 0..3 also restart at auto.
        mWindSpeed = next > WIND_HIGH || next < WIND_AUTO ? WIND_AUTO : next;
    }

    /** 场景模式依次切换 */
    public void changeNextWorkMode() {
        byte next = (byte) (mWorkMode + 1);
        // Work mode 2 steps to 0, and a stored value outside 0..2 restarts at 0.
        mWorkMode = next >= WORK_MODE_COUNT || next < 0 ? 0 : next;
    }
}
