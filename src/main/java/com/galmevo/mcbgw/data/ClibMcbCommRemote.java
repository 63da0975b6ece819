/*
 * Record of a shared remote: id, type and name, in memberSequence order; clone is a field copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关公共遥控器
 */
public class ClibMcbCommRemote implements Cloneable {
    public long mRemoteId;
    public int mType;
    public String mName;

    public static String[] memberSequence() {
        final String[] sequence = {"mRemoteId", "mType", "mName"};
        return sequence;
    }

    @Override
    public ClibMcbCommRemote clone() throws CloneNotSupportedException {
        return (ClibMcbCommRemote) super.clone();
    }
}
