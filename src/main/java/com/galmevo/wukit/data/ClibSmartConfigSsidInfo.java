/*
 * Holds the router SSID both as raw bytes and as text, plus the password, and has no clone method.
 */
package com.galmevo.wukit.data;

/**
 * 让局域网内设备连接的路由器信息
 */
public class ClibSmartConfigSsidInfo {
    /** SSID 原始字节 */
    public byte[] mSsid;
    /** SSID 文本 */
    public String mSsidName;
    /** 路由器密码 */
    public String mPassword;

    public static String[] memberSequence() {
        return new String[]{"mSsid", "mSsidName", "mPassword"};
    }
}
