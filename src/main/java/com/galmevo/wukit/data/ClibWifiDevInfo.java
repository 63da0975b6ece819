/*
 * Holds a WiFi device's common state: handle, serial, name and password; online, login and LAN
 * flags; a display status from the DISPLAY_* constants; gateway handle, versions, IP and an
 * upgrading flag. Six of these have getters. Clone is a shallow copy, which duplicates every field
 * because all are primitives or immutable Strings.
 */
package com.galmevo.wukit.data;

/**
 * WiFi 设备的公共信息（native SDK 填写）
 */
public class ClibWifiDevInfo implements Cloneable {
    /** 显示状态：在线 */
    public static final byte DISPLAY_ONLINE = 0;
    /** 显示状态：登录中 */
    public static final byte DISPLAY_LOGINING = 1;
    /** 显示状态：密码错误 */
    public static final byte DISPLAY_PWD_ERR = 2;
    /** 显示状态：离线 */
    public static final byte DISPLAY_OFFLINE = 5;

    public int mHandle;
    public long mSn;
    /** 设备昵称 */
    public String mNickname;
    /** 设备密码 */
    public String mPassword;
    /**
     * mIsOnline and mIsLogin are separate flags set from outside, and nothing in this class keeps
     * them in step with mDisplayStat.
     */
    public boolean mIsOnline;
    public boolean mIsLogin;
    /** 是否通过局域网连接 */
    public boolean mIsLanConnect;
    /** 显示状态，见 DISPLAY_* */
    public byte mDisplayStat;
    /** 网关句柄 */
    public int mMasterHandle;
    /** 软件版本 */
    public String mSoftVersion;
    /** 可升级到的版本，无升级时为空 */
    public String mUpgradeVersion;
    /** 设备 IP */
    public int mIp;
    /** 是否正在升级 */
    public boolean mIsUpgrading;

    /**
     * Returns the field names as plain strings in declaration order, so the compiler does not
     * catch a renamed field here.
     */
    public static String[] memberSequence() {
        return new String[]{"mHandle", "mSn", "mNickname", "mPassword", "mIsOnline", "mIsLogin",
                "mIsLanConnect", "mDisplayStat", "mMasterHandle", "mSoftVersion", "mUpgradeVersion", "mIp", "mIsUpgrading"};
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public boolean isLanConnect() {
        return mIsLanConnect;
    }

    /**
     * Returns the raw byte. The class defines no constant for 3 or 4 and does not check the value
     * against the DISPLAY_* set.
     */
    public byte getDisplayStat() {
        return mDisplayStat;
    }

    public int getMasterHandle() {
        return mMasterHandle;
    }

    public String getNickname() {
        return mNickname;
    }

    @Override
    public ClibWifiDevInfo clone() throws CloneNotSupportedException {
        return (ClibWifiDevInfo) super.clone();
    }
}
