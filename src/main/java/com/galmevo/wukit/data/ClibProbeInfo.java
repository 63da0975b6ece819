/*
 * Holds what is kept about a probed device: name, configuration time, home id, SSID-setting
 * support and IP. Clone is a shallow field copy.
 */
package com.galmevo.wukit.data;

/**
 * 探测到（未添加）设备的自维护信息
 */
public class ClibProbeInfo implements Cloneable {
    /** 设备名 */
    public String mName;
    /** 配置成功的时间(UTC 秒) */
    public int mConfigedTime;
    /** 设备所属家庭 id，0 表示未绑定 */
    public int mHomeId;
    /** 是否支持设置联动 SSID */
    public boolean mSupportWifiSsidSet;
    /** 设备 IP */
    public int mIp;

    /**
     * Returns the field names as plain strings in declaration order, so the compiler does not
     * check them.
     */
    public static String[] memberSequence() {
        return new String[]{"mName", "mConfigedTime", "mHomeId", "mSupportWifiSsidSet", "mIp"};
    }

    @Override
    public ClibProbeInfo clone() throws CloneNotSupportedException {
        return (ClibProbeInfo) super.clone();
    }
}
