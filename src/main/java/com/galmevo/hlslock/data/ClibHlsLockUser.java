/*
 * One lock user as copied by the SDK, with read-only getters and a shallow clone that copies all
 * three primitive fields.
 */
package com.galmevo.hlslock.data;

/**
 * HLS 门锁的一个用户 (SDK 拷贝对象).
 */
public class ClibHlsLockUser implements Cloneable {
    /** 用户 id */
    public short mId;
    /** 用户类型 (开锁方式) */
    public byte mType;
    /** 是否冻结 */
    public boolean mFreeze;

    public static String[] memberSequence() {
        // Field names in the order the SDK copies them.
        return new String[] { "mId", "mType", "mFreeze" };
    }

    public short getId() {
        return mId;
    }

    public byte getType() {
        return mType;
    }

    public boolean isFreeze() {
        return mFreeze;
    }

    @Override
    public ClibHlsLockUser clone() throws CloneNotSupportedException {
        return (ClibHlsLockUser) super.clone();
    }
}
