/*
 * Holds one sub-controller's id and its created and online flags, with plain getters and the field
 * order given in memberSequence.
 */
package com.galmevo.mcbgw.cben.data;

/**
 * Cben 网关下的一个子控制器（智控）
 */
public class ClibScmCb2Dev implements Cloneable {
    /** 子控 id（从 1 开始） */
    public byte mId;
    /** 是否已创建 */
    public boolean mCreated;
    /** 是否在线 */
    public boolean mOnline;

    public static String[] memberSequence() {
        final String[] sequence = {"mId", "mCreated", "mOnline"};
        return sequence;
    }

    public byte getId() {
        return mId;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public ClibScmCb2Dev clone() throws CloneNotSupportedException {
        // All fields are primitives, so Object's field copy already gives an independent copy.
        return (ClibScmCb2Dev) super.clone();
    }
}
