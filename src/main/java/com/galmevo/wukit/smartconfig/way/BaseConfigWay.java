/*
 * Holds a way's name, the router SSID bytes and password, and its sending and waiting times. It
 * starts or stops native sending using the mode each subclass supplies. SmartConfigHelper uses
 * getConfigTime as the tick on which to stop sending and getDurationTime as the end of the run,
 * both counted in one-second ticks.
 */
package com.galmevo.wukit.smartconfig.way;

import com.galmevo.wukit.data.KitRs;

/**
 * 一种配网方式：把路由器 SSID 和密码发给待配网设备，持续一段时间
 */
public abstract class BaseConfigWay {
    /** 一键配网（多播/广播） */
    public static final int MODE_MULTI = 1;
    /** 设备热点配网 */
    public static final int MODE_AP = 2;

    private final String mName;
    protected byte[] mSsid;
    protected String mPassword = "";
    /** 发送时长（秒） */
    protected int mConfigTime;
    /** 发送后等待设备上线的时长（秒） */
    protected int mWaitingTime;

    protected BaseConfigWay(String name, int configTime, int waitingTime) {
        mName = name;
        mConfigTime = configTime;
        mWaitingTime = waitingTime;
    }

    public String getName() {
        return mName;
    }

    public void setWifiSsidAndPwd(byte[] ssid, String pwd) {
        mSsid = ssid;
        // A null password is stored as empty, so the native start gets a string.
        mPassword = pwd == null ? "" : pwd;
    }

    public void setConfigTime(int configTime, int waitingTime) {
        mConfigTime = configTime;
        mWaitingTime = waitingTime;
    }

    /** 总时长（秒） */
    public int getDurationTime() {
        // Example: 50 seconds of sending plus 10 of waiting gives 60.
        return mConfigTime + mWaitingTime;
    }

    /** 发送的时长（秒） */
    public int getConfigTime() {
        return mConfigTime;
    }

    protected abstract int mode();

    /** 开始发送，0 成功 */
    public int start() {
        // Without setWifiSsidAndPwd, no native call is made and RS_INVALID_PARAM is returned.
        if (mSsid == null) {
            return KitRs.RS_INVALID_PARAM;
        }
        return jniStartSmartConfig(mSsid, mPassword, mode());
    }

    /** 停止发送 */
    public int stop() {
        return jniStopSmartConfig();
    }

    /**
     * 开始配网：设备收到后连上路由器，SDK 发事件 300（句柄为找到的设备）
     */
    static native int jniStartSmartConfig(byte[] ssid, String pwd, int mode);

    static native int jniStopSmartConfig();
}
