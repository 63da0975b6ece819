/*
 * A singleton holding the SSID raw bytes, SSID text and password for the current network
 * provisioning, shared by the provisioning screens. buildSsidInfo packs them for the native layer.
 * Null strings are stored as empty strings. No method is synchronized.
 */
package com.galmevo.wukit.smartconfig;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;

import java.nio.charset.StandardCharsets;

/**
 * 本次配网用的路由器 SSID 和密码，各配网页面共用
 */
public class SmartConfigDataBundle {
    /** SSID 编码未知时依次尝试的字符集 */
    public static final String[] SF_SUPPORT_CHARSET = new String[]{"UTF-8", "GBK", "BIG5", "ISO-8859-1"};

    /**
     * volatile makes double-checked locking publish a fully constructed instance.
     */
    private static volatile SmartConfigDataBundle sInstance;
    /**
     * When set, the raw bytes take precedence over the SSID text in buildSsidInfo.
     */
    private byte[] mSsidRaw;
    private String mSsid = "";
    private String mPassword = "";

    public static SmartConfigDataBundle getInstance() {
        if (sInstance == null) {
            synchronized (SmartConfigDataBundle.class) {
                if (sInstance == null) {
                    sInstance = new SmartConfigDataBundle();
                }
            }
        }
        return sInstance;
    }

    public byte[] getSsidRaw() {
        return mSsidRaw;
    }

    public void setSsidRaw(byte[] ssidRaw) {
        mSsidRaw = ssidRaw;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        mSsid = ssid == null ? "" : ssid;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password == null ? "" : password;
    }

    /**
     * SSID 文本不全是 ASCII（各字符集编码出的字节不同）时，编码未知，可用 {@link #SF_SUPPORT_CHARSET} 重新编码再试
     */
    public boolean isUnknownEncodingSsid() {
        // Example: "Home" is pure ASCII, so this returns false. An SSID with Chinese characters
        // returns true, and an empty SSID returns false. A fresh encoder is created on every call.
        return !StandardCharsets.US_ASCII.newEncoder().canEncode(mSsid);
    }

    /** 给设备设置联网 SSID 用的数据 */
    public ClibSmartConfigSsidInfo buildSsidInfo() {
        ClibSmartConfigSsidInfo info = new ClibSmartConfigSsidInfo();
        // Without raw bytes, the SSID text is encoded as UTF-8. To try another charset from
        // SF_SUPPORT_CHARSET, set the raw bytes first.
        info.mSsid = mSsidRaw != null ? mSsidRaw : mSsid.getBytes(StandardCharsets.UTF_8);
        info.mSsidName = mSsid;
        info.mPassword = mPassword;
        return info;
    }
}
