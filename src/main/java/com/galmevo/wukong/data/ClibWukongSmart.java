/*
 * Holds the smart-sleep switch; changing it on the device goes through
 * WukongDev.jniCtrlSmartSleep, not through this object.
 */
package com.galmevo.wukong.data;

/**
 * 悟空的智能功能：智能睡眠开关，由 SDK 填充
 */
public class ClibWukongSmart implements Cloneable {
    public boolean mSmartSleep;

    public static String[] memberSequence() {
        return new String[]{"mSmartSleep"};
    }

    public boolean isSmartSleepEnable() {
        return mSmartSleep;
    }

    @Override
    public ClibWukongSmart clone() throws CloneNotSupportedException {
        return (ClibWukongSmart) super.clone();
    }
}
