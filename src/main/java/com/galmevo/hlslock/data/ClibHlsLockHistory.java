package com.galmevo.hlslock.data;

/**
 * HLS 门锁的一条历史记录 (SDK 拷贝对象).
 */
public class ClibHlsLockHistory implements Cloneable {
    /** 记录序号 */
    public short mIndex;
    /** 时间, UTC 秒 */
    public int mTime;
    /** 记录类型 */
    public byte mType;
    /** 开锁用户 id */
    public short mUserId;
    /** 开锁用户类型 */
    public byte mUserType;

    public static String[] memberSequence() {
        return new String[] { "mIndex", "mTime", "mType", "mUserId", "mUserType" };
    }

    @Override
    public ClibHlsLockHistory clone() throws CloneNotSupportedException {
        return (ClibHlsLockHistory) super.clone();
    }
}
