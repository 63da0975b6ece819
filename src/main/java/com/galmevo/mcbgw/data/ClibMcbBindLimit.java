/*
 * Holds the maximum and current number of bound slaves. Both are primitives, so clone gives a full
 * copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关绑定从设备的数量限制
 */
public class ClibMcbBindLimit implements Cloneable {
    /** 最多可绑定的从设备数 */
    public int mMaxNum;
    /** 已绑定的从设备数 */
    public int mCurNum;

    public static String[] memberSequence() {
        final String[] sequence = {"mMaxNum", "mCurNum"};
        return sequence;
    }

    @Override
    public ClibMcbBindLimit clone() throws CloneNotSupportedException {
        return (ClibMcbBindLimit) super.clone();
    }
}
