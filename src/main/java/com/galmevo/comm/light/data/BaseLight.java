package com.galmevo.comm.light.data;

import java.io.Serializable;

/**
 * 灯的公共状态: 开关, 模式, 延时关灯. The native layer copies the members named in
 * memberSequence; subclasses add their colour elements.
 */
public class BaseLight implements Cloneable, Serializable {
    /** 开关 */
    public boolean mPower;
    /** 模式: 7 RGB 调色, 8 夜灯, 9/10/11 色温预设, 1..6 与 65..72 RGB 场景 */
    public byte mModeId;
    /** 动态调光(DA)是否打开 */
    public boolean mDaEnable;
    /** 是否支持延时关灯 */
    public boolean mIsSupportPowerDelay;
    /** 延时关灯时间 */
    public int mPowerDelay;

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay"};
    }

    public boolean getPower() {
        return mPower;
    }

    public void setPower(boolean power) {
        mPower = power;
    }

    public void setPowerDelay(int powerDelay) {
        mPowerDelay = powerDelay;
    }

    public byte getModeId() {
        return mModeId;
    }

    public void setModeId(byte modeId) {
        mModeId = modeId;
    }

    public boolean isDaEnable() {
        return mDaEnable;
    }

    public void setDaEnable(boolean daEnable) {
        mDaEnable = daEnable;
    }

    /**
     * 色温预设模式对应的色温值: 11 暖光 0, 9 自然光 50, 10 白光 100, 其他 50
     */
    public static byte getColdValueByModeId(byte modeId) {
        switch (modeId) {
            case 11:
                return 0;
            case 10:
                return 100;
            default:
                return 50;
        }
    }

    @Override
    public BaseLight clone() throws CloneNotSupportedException {
        return (BaseLight) super.clone();
    }

    @Override
    public String toString() {
        return "power=" + mPower + ",mode=" + mModeId;
    }
}
