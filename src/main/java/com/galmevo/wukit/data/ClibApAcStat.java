/*
 * Holds a router's AP management state in public fields, with getters for the support flag and
 * mode, and a shallow clone.
 */
package com.galmevo.wukit.data;

/**
 * 路由器的 AP 管理(AC)状态
 */
public class ClibApAcStat implements Cloneable {
    public boolean mSupportAcMode;
    /** 1 路由模式，2 旁路模式 */
    public byte mAcMode;
    /** 管理的 AP 数 */
    public int mApCount;

    public static String[] memberSequence() {
        return new String[]{"mSupportAcMode", "mAcMode", "mApCount"};
    }

    public boolean isSupportAcMode() {
        return mSupportAcMode;
    }

    /**
     * Returns the raw byte, and nothing here checks it against the two documented modes.
     */
    public byte getAcMode() {
        return mAcMode;
    }

    @Override
    public ClibApAcStat clone() throws CloneNotSupportedException {
        return (ClibApAcStat) super.clone();
    }
}
