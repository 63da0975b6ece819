/*
 * Plain record of a virtual remote: serial, id, type and name, in memberSequence order. clone is a
 * field copy, sharing the name string.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关下的一个虚拟遥控器
 */
public class ClibGwVirtualRmt implements Cloneable {
    public long mSn;
    public byte mId;
    public int mType;
    public String mName;

    public static String[] memberSequence() {
        final String[] sequence = {"mSn", "mId", "mType", "mName"};
        return sequence;
    }

    @Override
    public ClibGwVirtualRmt clone() throws CloneNotSupportedException {
        return (ClibGwVirtualRmt) super.clone();
    }
}
