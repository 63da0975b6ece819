/*
 * Record of one union rule member: a slave serial and its key position. Both are primitives, so
 * clone gives a full copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 联动（union）规则的一个成员：从设备和它的按键位
 */
public class ClibUnionCtrlDev implements Cloneable {
    public long mDevSn;
    /** 按键位 */
    public byte mKey;

    public static String[] memberSequence() {
        final String[] sequence = {"mDevSn", "mKey"};
        return sequence;
    }

    @Override
    public ClibUnionCtrlDev clone() throws CloneNotSupportedException {
        return (ClibUnionCtrlDev) super.clone();
    }
}
