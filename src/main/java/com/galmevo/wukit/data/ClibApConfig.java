/*
 * Holds a device hotspot's on/off state, SSID, password, encryption and channel. Clone is a
 * shallow copy, which is enough because every field is a primitive or an immutable String.
 */
package com.galmevo.wukit.data;

/**
 * 设备热点设置
 */
public class ClibApConfig implements Cloneable {
    public boolean mEnable;
    public String mSsid;
    public String mPassword;
    /** 加密方式，0 不加密 */
    public byte mEncrypt;
    public byte mChannel;

    public static String[] memberSequence() {
        return new String[]{"mEnable", "mSsid", "mPassword", "mEncrypt", "mChannel"};
    }

    @Override
    public ClibApConfig clone() throws CloneNotSupportedException {
        return (ClibApConfig) super.clone();
    }
}
