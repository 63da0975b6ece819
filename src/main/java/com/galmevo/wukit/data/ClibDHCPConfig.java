/*
 * Holds a device DHCP server's address range, gateway, mask and lease time as ints, and clone
 * copies them field by field.
 */
package com.galmevo.wukit.data;

/**
 * 设备 DHCP 服务设置（地址为网络字节序的 IPv4）
 */
public class ClibDHCPConfig implements Cloneable {
    public boolean mEnable;
    public int mStartIp;
    public int mEndIp;
    public int mGateway;
    public int mMask;
    /** 租期（秒） */
    public int mLeaseTime;

    /**
     * Returns the field names as plain strings in declaration order, so the compiler does not
     * catch a renamed field here.
     */
    public static String[] memberSequence() {
        return new String[]{"mEnable", "mStartIp", "mEndIp", "mGateway", "mMask", "mLeaseTime"};
    }

    @Override
    public ClibDHCPConfig clone() throws CloneNotSupportedException {
        return (ClibDHCPConfig) super.clone();
    }
}
