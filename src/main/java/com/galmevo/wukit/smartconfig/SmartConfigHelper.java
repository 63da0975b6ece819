/*
 * Runs one provisioning attempt. startConfig starts a config way's native sending and a one-second
 * TimeCounter. Each tick stops sending once the way's config time is reached, then reports either
 * the seconds left or a timeout at the end of the total duration. A found event from the
 * dispatcher makes onFound resolve the device's serial number, stop sending and hand the device to
 * a DeviceLoginImpl, whose login events end the run with success or failure. mCurrent, mSending
 * and mConfigDevice are shared by these paths, and stopConfig resets the counter, the event
 * registration, sending and login together.
 */
package com.galmevo.wukit.smartconfig;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.BaseConfigWay;
import com.galmevo.wukit.tools.Log;

/**
 * 配网流程：按配网方式发送，每秒报 304（参数 2 为剩余秒数）；SDK 报找到设备(300)后报 303 并登录设备，
 * 登录成功报 301（{@link #getConfigDevice()} 为该设备），失败报 302；时间到仍未找到报 305。
 */
public class SmartConfigHelper implements KitEventHandler, TimeCounter.ITimeCallBack {
    public static final int EV_SC_FOUND = 300;
    public static final int EV_SC_OK = 301;
    public static final int EV_SC_FAIL = 302;
    public static final int EV_SC_LOGIN = 303;
    public static final int EV_SC_TIME = 304;
    public static final int EV_SC_TIMEOUT = 305;

    private final TimeCounter mCounter = new TimeCounter();
    /**
     * The way last passed to startConfig. stopConfig keeps it, so isCurrentConfig still answers
     * after the run has ended.
     */
    private BaseConfigWay mCurrent;
    private DeviceLoginImpl mLoginImpl;
    private SmartConfigDevicesInterface mConfigDevice;
    /**
     * True only while the native sender is known to be running. It guards every mCurrent.stop
     * call, so native stop happens at most once per start.
     */
    private boolean mSending;

    public SmartConfigHelper() {
        mCounter.setTimeCallBack(this);
    }

    public void setConfigLoginImpl(DeviceLoginImpl loginImpl) {
        mLoginImpl = loginImpl;
    }

    /** 开始一种配网方式（先停止正在进行的） */
    public void startConfig(BaseConfigWay way) {
        // Ending any previous run first drops its event registration and timer, so its events and
        // ticks cannot reach the new run.
        stopConfig();
        if (way == null) {
            return;
        }
        mCurrent = way;
        // Cleared here so onFound accepts the first found device of this run, and so login results
        // are honoured only after that.
        mConfigDevice = null;
        ShareData.sKitEventDispatcher.registerEvent(this, 0, EV_SC_FOUND);
        ShareData.sKitEventDispatcher.registerEvent(this, 0, DeviceLoginImpl.EV_LOGIN_OK,
                DeviceLoginImpl.EV_LOGIN_TIMEOUT);
        int ret = way.start();
        Log.SmartConfig.d("start config %s, ret = %d", way.getName(), ret);
        // A failed start leaves mSending false, for example RS_INVALID_PARAM when no SSID was set.
        // The counter still runs, so the run still ends with a timeout event.
        mSending = ret == 0;
        mCounter.start();
    }

    /** 停止配网和登录；当前方式保留，用于 isCurrentConfig */
    public void stopConfig() {
        mCounter.stop();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Native stop is skipped when sending has already ended, either because start failed or
        // because timeCallBack or onFound stopped it.
        if (mCurrent != null && mSending) {
            mCurrent.stop();
        }
        mSending = false;
        if (mLoginImpl != null) {
            mLoginImpl.stopLogin();
        }
    }

    public boolean isCurrentConfig(String name) {
        return mCurrent != null && mCurrent.getName().equals(name);
    }

    /** 配网成功的设备 */
    public SmartConfigDevicesInterface getConfigDevice() {
        return mConfigDevice;
    }

    @Override
    public void timeCallBack(int time) {
        if (mCurrent == null) {
            return;
        }
        // With the default 50 seconds of sending and 10 of waiting, sending stops on tick 50 while
        // the countdown goes on.
        if (mSending && time >= mCurrent.getConfigTime()) {
            mCurrent.stop();
            mSending = false;
        }
        // With a 60-second duration, tick 57 reports 3 left. From tick 60 on, the timeout fires
        // unless a login is still running; in that case each tick reports 0 until the login
        // resolves.
        int left = mCurrent.getDurationTime() - time;
        if (left <= 0 && (mLoginImpl == null || !mLoginImpl.isLogging())) {
            stopConfig();
            ShareData.sKitEventDispatcher.dispatchEvent(EV_SC_TIMEOUT, 0, 0);
            return;
        }
        ShareData.sKitEventDispatcher.dispatchEvent(EV_SC_TIME, 0, Math.max(left, 0));
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        switch (event) {
            case EV_SC_FOUND:
                onFound(handle);
                break;
            case DeviceLoginImpl.EV_LOGIN_OK:
                // Login results are ignored until this run has found a device.
                if (mConfigDevice != null) {
                    stopConfig();
                    ShareData.sKitEventDispatcher.dispatchEvent(EV_SC_OK, handle, 0);
                }
                break;
            case DeviceLoginImpl.EV_LOGIN_FAIL:
            case DeviceLoginImpl.EV_LOGIN_TIMEOUT:
                if (mConfigDevice != null) {
                    stopConfig();
                    ShareData.sKitEventDispatcher.dispatchEvent(EV_SC_FAIL, handle, err);
                }
                break;
            default:
                break;
        }
    }

    private void onFound(int handle) {
        // Only the first found device of a run is taken; later found events are dropped.
        if (mConfigDevice != null) {
            return;
        }
        long sn = 0;
        // The serial number comes from the refreshed probe list entry whose handle matches, with
        // the already-known device info as a fallback. Zero means unresolved: the device is
        // ignored and sending continues.
        ShareData.sDataManager.updateProbeDevInfo();
        for (com.galmevo.wukit.data.ProbeDevInfo p : ShareData.sDataManager.getProbeInfo()) {
            if (p.getHandle() == handle) {
                sn = p.getSn();
            }
        }
        DevInfoInterface known = ShareData.sDataManager.cloneInfoInterface(handle);
        if (sn == 0 && known != null) {
            sn = known.getSn();
        }
        if (sn == 0) {
            Log.SmartConfig.e("found dev %d not in probe list", handle);
            return;
        }
        // Sending stops as soon as a device is resolved, before login begins.
        if (mSending) {
            mCurrent.stop();
            mSending = false;
        }
        mConfigDevice = new SmartConfigWifiDeviceImpl(sn);
        ShareData.sKitEventDispatcher.dispatchEvent(EV_SC_LOGIN, handle, 0);
        // A login implementation is created lazily when none was set, and is kept for later runs.
        if (mLoginImpl == null) {
            mLoginImpl = new DeviceLoginImpl();
        }
        mLoginImpl.startLogin(mConfigDevice);
    }
}
