/*
 * One union rule: id, valid flag, name and member list; clone deep-copies the members.
 */
package com.galmevo.mcbgw.data;

/**
 * 一条联动（union）规则：一组联动的从设备按键
 */
public class ClibUnionCtrlRule implements Cloneable {
    /** 规则 id，新建时为 0 */
    public byte mId;
    /** 是否有效（已使用） */
    public boolean mValid;
    public String mName;
    /** 规则的成员 */
    public ClibUnionCtrlDev[] mDevs;

    public static String[] memberSequence() {
        final String[] sequence = {"mId", "mValid", "mName", "mDevs"};
        return sequence;
    }

    @Override
    public ClibUnionCtrlRule clone() throws CloneNotSupportedException {
        ClibUnionCtrlRule rule = (ClibUnionCtrlRule) super.clone();
        // Without a new array, the copy would share its members with the original; null members
        // stay null at the same index.
        if (mDevs != null) {
            rule.mDevs = new ClibUnionCtrlDev[mDevs.length];
            for (int i = 0; i < mDevs.length; i++) {
                rule.mDevs[i] = mDevs[i] == null ? null : mDevs[i].clone();
            }
        }
        return rule;
    }
}
