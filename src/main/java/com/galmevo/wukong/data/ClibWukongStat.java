/*
 * Current air conditioner state from the native layer; WukongDev's getters fall back to defaults
 * when it is null, and its change methods edit it in place.
 */
package com.galmevo.wukong.data;

/**
 * 悟空（Wi-Fi 空调伴侣）的空调状态：开关、模式、温度、风速、风向、室温湿度和儿童锁，由 SDK 填充
 */
public class ClibWukongStat implements Cloneable {
    public boolean mOnoff;
    /** 模式 0..4 */
    public byte mMode;
    public byte mTemp;
    /** 风速 0..3 */
    public byte mWind;
    /** 风向 0 固定, 1 扫风 */
    public byte mWindDirect;
    public byte mRoomTemp;
    /** 湿度，不支持时 -1 */
    public byte mRoomHum;
    /** 儿童锁模式, 0 关 */
    public byte mChildLock;

    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mMode", "mTemp", "mWind", "mWindDirect", "mRoomTemp", "mRoomHum", "mChildLock"};
    }

    @Override
    public ClibWukongStat clone() throws CloneNotSupportedException {
        return (ClibWukongStat) super.clone();
    }
}
