/*
 * Holds a slave sub-type, extended type and count, all ints. memberSequence gives their order, and
 * clone makes a full field copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关支持的一种从设备类型
 */
public class ClibMcbTypeItem implements Cloneable {
    public int mSubType;
    public int mExtType;
    public int mCount;

    public static String[] memberSequence() {
        final String[] sequence = {"mSubType", "mExtType", "mCount"};
        return sequence;
    }

    @Override
    public ClibMcbTypeItem clone() throws CloneNotSupportedException {
        return (ClibMcbTypeItem) super.clone();
    }
}
