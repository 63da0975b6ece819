/*
 * Holds one remote key bound to or found for a curtain: a serial number and a key id. The SDK
 * fills it, and clone copies it field by field.
 */
package com.galmevo.curtain.data;

/**
 * 窗帘的一个遥控器按键：遥控器序列号和按键（0 为 A 键，其他为 B 键）
 */
public class ClibCurtainRmt implements Cloneable {
    public int mSn;
    public byte mKeyId;

    public static String[] memberSequence() {
        return new String[]{"mSn", "mKeyId"};
    }

    @Override
    public ClibCurtainRmt clone() {
        try {
            return (ClibCurtainRmt) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
