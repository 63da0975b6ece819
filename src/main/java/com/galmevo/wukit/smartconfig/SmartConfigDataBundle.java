package com.galmevo.wukit.smartconfig;

import com.galmevo.wukit.data.ClibSmartConfigSsidInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 本次配网用的路由器 SSID 和密码，各配网页面共用
 */
public class SmartConfigDataBundle {
    /** SSID 编码未知时依次尝试的字符集 */
    public static final String[] SF_SUPPORT_CHARSET = new String[]{"UTF-8", "GBK", "BIG5", "ISO-8859-1"};

    private static volatile SmartConfigDataBundle sInstance;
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
     * SSID 原始字节不是合法的 UTF-8（转成文本再转回字节不相同）时，编码未知
     */
    public boolean isUnknownEncodingSsid() {
        if (mSsidRaw == null || mSsidRaw.length == 0) {
            return false;
        }
        String s = new String(mSsidRaw, StandardCharsets.UTF_8);
        return !Arrays.equals(mSsidRaw, s.getBytes(StandardCharsets.UTF_8));
    }

    /** 给设备设置联网 SSID 用的数据 */
    public ClibSmartConfigSsidInfo buildSsidInfo() {
        ClibSmartConfigSsidInfo info = new ClibSmartConfigSsidInfo();
        info.mSsid = mSsidRaw != null ? mSsidRaw : mSsid.getBytes(StandardCharsets.UTF_8);
        info.mSsidName = mSsid;
        info.mPassword = mPassword;
        return info;
    }
}
