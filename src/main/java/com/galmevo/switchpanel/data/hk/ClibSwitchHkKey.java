package com.galmevo.switchpanel.data.hk;

/**
 * 互控开关的一个按键的互控配置：本面板按键 mKeyIndex 与其它面板（mDevSn）的按键 mBindKey 互控
 */
public class ClibSwitchHkKey implements Cloneable {
    /** 本面板按键（1 开始） */
    public byte mKeyIndex;
    /** 互控的面板序列号，0 为未互控 */
    public long mDevSn;
    /** 互控面板的按键位：第 i 位（1 开始）为第 i 键 */
    public byte mBindKey;

    public static String[] memberSequence() {
        return new String[] {"mKeyIndex", "mDevSn", "mBindKey"};
    }

    @Override
    public ClibSwitchHkKey clone() {
        try {
            return (ClibSwitchHkKey) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
