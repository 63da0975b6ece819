/*
 * Holds one WAN port's settings: index, connection type, IPv4 address fields as ints, and PPPoE
 * user and password. Clone is a shallow field copy.
 */
package com.galmevo.wukit.data;

/**
 * 一个 WAN 口的设置
 */
public class ClibWanConfigReqItem implements Cloneable {
    /** WAN 口序号 */
    public byte mIndex;
    /** 上网方式：0 DHCP，1 静态 IP，2 PPPoE */
    public byte mWanType;
    public int mIp;
    public int mMask;
    public int mGateway;
    public int mDns;
    /** PPPoE 账号 */
    public String mUser;
    public String mPassword;

    /**
     * Returns the field names in declaration order as plain strings, so the compiler does not
     * catch a renamed field here.
     */
    public static String[] memberSequence() {
        return new String[]{"mIndex", "mWanType", "mIp", "mMask", "mGateway", "mDns", "mUser", "mPassword"};
    }

    @Override
    public ClibWanConfigReqItem clone() throws CloneNotSupportedException {
        return (ClibWanConfigReqItem) super.clone();
    }
}
