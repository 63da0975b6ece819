/*
 * Calibration and settings record of the companion, filled natively. memberSequence names its
 * fields as strings, the getters and setters read and write them, and clone copies them. The
 * setters change only this local copy; commands to the device go through McbWukongSlave.
 */
package com.galmevo.mnwk.data;

/**
 * 悟空的校准与设置数据：地址、LED 模式、遥控同步、状态同步、自动检测、红外重发次数和校准延时，由 SDK 填充
 */
public class ClibMcbWkAdjust implements Cloneable {
    /** 地址 1..16 */
    public byte mAddr;
    /** LED 模式：1 智能, 2 关, 3 开 */
    public byte mLedMode;
    /** 是否支持遥控器同步 */
    public boolean mSupportIrSync;
    /** 遥控器同步是否打开 */
    public boolean mIrSyncCtrl;
    /** 是否支持空调状态(震动)同步 */
    public boolean mSupportShockCtrl;
    /** 空调状态同步是否打开 */
    public boolean mShockCtrl;
    /** 是否支持自动检测 */
    public boolean mSupportAutoCheck;
    /** 单向红外（无法检测空调状态） */
    public boolean mIrOneWay;
    /** 支持新功能(历史、重发次数、延时)的固件 */
    public boolean mNewFunctionVer;
    /** 红外重发次数 0..5 */
    public byte mIrRetryCount;
    /** 校准延时[秒], 0 为默认 */
    public short mIrAdjustDelay;

    /**
     * Field names as plain strings that must match the declarations. mIrRetryCount and
     * mIrAdjustDelay have no accessors here and are read directly.
     */
    public static String[] memberSequence() {
        return new String[]{"mAddr", "mLedMode", "mSupportIrSync", "mIrSyncCtrl", "mSupportShockCtrl",
                "mShockCtrl", "mSupportAutoCheck", "mIrOneWay", "mNewFunctionVer", "mIrRetryCount",
                "mIrAdjustDelay"};
    }

    public byte getAddr() {
        return mAddr;
    }

    public byte getLedMode() {
        return mLedMode;
    }

    /**
     * Changes only the local value; McbWukongSlave.setLedMode sends the command.
     */
    public void setLedMode(byte ledMode) {
        mLedMode = ledMode;
    }

    public boolean isSupportIrSyncCtrl() {
        return mSupportIrSync;
    }

    public boolean isIrSyncCtrl() {
        return mIrSyncCtrl;
    }

    /**
     * Local only; McbWukongSlave.setIrSyncOnoff sends the command.
     */
    public void setIrSyncCtrl(boolean on) {
        mIrSyncCtrl = on;
    }

    public boolean isSupportShockCtrl() {
        return mSupportShockCtrl;
    }

    public boolean isShockCtrl() {
        return mShockCtrl;
    }

    /**
     * Local only; McbWukongSlave.setSyncAirStat sends the command.
     */
    public void setShockCtrl(boolean on) {
        mShockCtrl = on;
    }

    public boolean isSupportAutoCheck() {
        return mSupportAutoCheck;
    }

    public boolean isIrOneWay() {
        return mIrOneWay;
    }

    @Override
    public ClibMcbWkAdjust clone() throws CloneNotSupportedException {
        // Every field is a primitive, so the shallow Object clone is a full copy.
        return (ClibMcbWkAdjust) super.clone();
    }
}
