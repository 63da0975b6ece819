/*
 * Holds the fields for adding a lock user. It is one of the classes the module registers for
 * memory copying between Java and JNI.
 */
package com.galmevo.htllock.data;

/**
 * @desc: 添加用户参数
 */
public class ClibAddUserParam implements Cloneable {
    /** 用户ID */
    public short mId;
    /** 用户类型 */
    public byte mType;
    /** 授权 */
    public byte mRoll;
    /** 用户密码 */
    public byte[] mKeys;

    /**
     * These names must match the declared fields in this order. Renaming a field without updating
     * the list puts the two out of step.
     */
    public static String[] memberSequence() {
        return new String[] { "mId", "mType", "mRoll", "mKeys" };
    }

    public void setType(byte mType) {
        this.mType = mType;
    }

    public void setRoll(byte mRoll) {
        this.mRoll = mRoll;
    }

    public void setKeys(byte[] mKeys) {
        this.mKeys = mKeys;
    }

    public void setId(short mId) {
        this.mId = mId;
    }

    @Override
    protected ClibAddUserParam clone() throws CloneNotSupportedException {
        return ((ClibAddUserParam) super.clone());
    }
}
