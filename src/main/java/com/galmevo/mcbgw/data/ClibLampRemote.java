/*
 * Record of a lamp remote: id, type and key array, in memberSequence order; clone copies these
 * fields as they are.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关下的一个灯遥控器
 */
public class ClibLampRemote implements Cloneable {
    public long mRemoteId;
    public byte mType;
    public ClibLampRemoteKey[] mKeys;

    public static String[] memberSequence() {
        final String[] sequence = {"mRemoteId", "mType", "mKeys"};
        return sequence;
    }

    @Override
    public ClibLampRemote clone() throws CloneNotSupportedException {
        return (ClibLampRemote) super.clone();
    }
}
