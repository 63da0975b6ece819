/*
 * Record of one lamp-remote key: its id and a validity flag. Both are primitives, so clone gives a
 * full copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 灯遥控器的一个按键
 */
public class ClibLampRemoteKey implements Cloneable {
    public byte mKeyId;
    public boolean mValid;

    public static String[] memberSequence() {
        final String[] sequence = {"mKeyId", "mValid"};
        return sequence;
    }

    @Override
    public ClibLampRemoteKey clone() throws CloneNotSupportedException {
        return (ClibLampRemoteKey) super.clone();
    }
}
