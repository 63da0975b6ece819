/*
 * Holds two wireless unlock and lock permission flags, copied in by the SDK under the names in
 * memberSequence. clone is a plain field copy, which BoltInfo.clone uses to give each copy its own
 * instance.
 */
package com.galmevo.bolt.data;

/**
 * 电动执手锁的无线开/关锁设置 (SDK 拷贝对象).
 */
public class ClibBoltWiFi implements Cloneable {
    /** 允许无线开锁 */
    public boolean mWiFiOn;
    /** 允许无线关锁 */
    public boolean mWiFiOff;

    public static String[] memberSequence() {
        return new String[] { "mWiFiOn", "mWiFiOff" };
    }

    public boolean isWiFiOnEnable() {
        return mWiFiOn;
    }

    public boolean isWiFiOffEnable() {
        return mWiFiOff;
    }

    @Override
    public ClibBoltWiFi clone() throws CloneNotSupportedException {
        return (ClibBoltWiFi) super.clone();
    }
}
