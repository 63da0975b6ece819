/*
 * Holds one scene-panel key's id, named flag, name and icon index; memberSequence lists these four
 * field names in declaration order.
 */
package com.galmevo.scpn.data;

/**
 * 情景面板的一个按键：名称和图标由用户设置，由 SDK 填充
 */
public class CLibScpnKey implements Cloneable {
    /** 按键ID（1 开始） */
    public byte mKeyId;
    /** 是否已设置（命名） */
    public boolean mIsValid;
    /** 按键名称 */
    public String mName;
    /** 按键图标序号 */
    public byte mIconId;

    public static String[] memberSequence() {
        return new String[] {"mKeyId", "mIsValid", "mName", "mIconId"};
    }

    @Override
    public CLibScpnKey clone() throws CloneNotSupportedException {
        return (CLibScpnKey) super.clone();
    }
}
