/*
 * Lock status copied by the SDK in memberSequence order. Every field has a getter, and only the
 * two push flags have setters. The shallow clone copies every field, since all of them are
 * primitives.
 */
package com.galmevo.hlslock.data;

/**
 * HLS 门锁状态 (SDK 拷贝对象).
 */
public class ClibHlsLockStat implements Cloneable {
    /** 状态有效 */
    public boolean mValid;
    /** 是否上锁 */
    public boolean mLocked;
    /** 电量百分比 */
    public byte mBattery;
    /** 开锁次数 */
    public int mUnlockCount;
    /** 自动上锁 */
    public boolean mAutoLock;
    /** 语言 */
    public byte mLanguage;
    /** 音量 */
    public byte mVolume;
    /** 开锁保持时间, 秒 */
    public byte mUnlockHoldTime;
    /** 开锁推送 */
    public boolean mUnlockPush;
    /** 门铃推送 */
    public boolean mDoorbellPush;

    /**
     * Lists field names in the order the SDK writes them; the declaration order above matches this
     * list.
     */
    public static String[] memberSequence() {
        return new String[] { "mValid", "mLocked", "mBattery", "mUnlockCount", "mAutoLock",
                "mLanguage", "mVolume", "mUnlockHoldTime", "mUnlockPush", "mDoorbellPush" };
    }

    /**
     * The settings page checks this before building any control from the stat.
     */
    public boolean isStatValid() {
        return mValid;
    }

    public boolean isLockStat() {
        return mLocked;
    }

    /**
     * Raw byte; HlsLockInfo passes it to the low-power check.
     */
    public byte getBattery() {
        return mBattery;
    }

    public int getUnlockCount() {
        return mUnlockCount;
    }

    public boolean isAutoLock() {
        return mAutoLock;
    }

    /**
     * The settings page maps value 1 to its first language label, so values start at 1. Volume
     * works the same way.
     */
    public byte getLanguage() {
        return mLanguage;
    }

    public byte getVolume() {
        return mVolume;
    }

    public byte getUnlockHoldTime() {
        return mUnlockHoldTime;
    }

    public boolean isUnlockPushEnable() {
        return mUnlockPush;
    }

    public void setUnlockPushEnable(boolean enable) {
        mUnlockPush = enable;
    }

    public boolean isDoorBellPushEnable() {
        return mDoorbellPush;
    }

    public void setDoorBellPushEnable(boolean enable) {
        mDoorbellPush = enable;
    }

    @Override
    public ClibHlsLockStat clone() throws CloneNotSupportedException {
        return (ClibHlsLockStat) super.clone();
    }
}
