/*
 * Indicator light settings as reported by the native layer. setMode changes only this object.
 * Sending a mode to the device goes through WukongDev.jniCtrlLedPower, and a colour goes through
 * jniWukongSetLedColor.
 */
package com.galmevo.wukong.data;

/**
 * 悟空的指示灯：模式（0 关, 1 开, 2 智能）、开机和关机时的颜色序号，由 SDK 填充
 */
public class ClibWukongLed implements Cloneable {
    public byte mMode;
    public boolean mSupportColor;
    /** 开机颜色序号, -1 为无 */
    public byte mOnColor;
    /** 关机颜色序号, -1 为无 */
    public byte mOffColor;

    public static String[] memberSequence() {
        return new String[]{"mMode", "mSupportColor", "mOnColor", "mOffColor"};
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public boolean isSupportColorCtrl() {
        return mSupportColor;
    }

    public byte getOnColor() {
        return mOnColor;
    }

    public byte getOffColor() {
        return mOffColor;
    }

    @Override
    public ClibWukongLed clone() throws CloneNotSupportedException {
        return (ClibWukongLed) super.clone();
    }
}
