/*
 * Summarises one device: handle, serial number, three type codes, a linkage flag and the gateway
 * handle. Five of these have getters, and the class adds a shallow clone and a text form for logs.
 */
package com.galmevo.wukit.data;

/**
 * 设备摘要：native SDK 对每个设备报告的类型、句柄和序列号
 */
public class ClibDevDigest implements Cloneable {
    /** 设备句柄 */
    public int mHandle;
    /** 设备序列号 */
    public long mSn;
    /** 设备主类型 */
    public int mSubtype;
    /** 设备扩展类型 */
    public int mExttype;
    /** 设备附加类型 */
    public int mExtratype;
    /** 是否支持联动：0 未知，1 支持，其它 不支持 */
    public byte mIsLnkg;
    /** 所属网关句柄，非子设备为 0 */
    public int mMasterHandle;

    /**
     * Returns the field names as plain strings in declaration order, so renaming a field is not
     * checked against this list.
     */
    public static String[] memberSequence() {
        return new String[]{"mHandle", "mSn", "mSubtype", "mExttype", "mExtratype", "mIsLnkg", "mMasterHandle"};
    }

    public int getHandle() {
        return mHandle;
    }

    public long getSn() {
        return mSn;
    }

    public int getSubtype() {
        return mSubtype;
    }

    public int getExttype() {
        return mExttype;
    }

    public int getExtratype() {
        return mExtratype;
    }

    @Override
    public ClibDevDigest clone() throws CloneNotSupportedException {
        return (ClibDevDigest) super.clone();
    }

    @Override
    public String toString() {
        // Prints only the handle, serial and the three type codes, leaving out mIsLnkg and
        // mMasterHandle.
        return "ClibDevDigest{handle=" + mHandle + ", sn=" + mSn + ", subtype=" + mSubtype
                + ", exttype=" + mExttype + ", extratype=" + mExtratype + "}";
    }
}
