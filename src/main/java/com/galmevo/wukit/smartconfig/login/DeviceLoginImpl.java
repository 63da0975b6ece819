/*
 * Waits for a freshly provisioned device to log in. startLogin adds the device's serial to the
 * account unless it is already known, then checks the device's state at once, on every dispatcher
 * event it receives and on each one-second tick. check reports login-ok when the device is online
 * and logged in, or failure on the password-error display state. Tick 30 reports a timeout. finish
 * stops the timer and the registration before dispatching, so at most one result is reported per
 * start.
 */
package com.galmevo.wukit.smartconfig.login;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.smartconfig.SmartConfigDevicesInterface;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.Log;

/**
 * 配网后登录设备：把设备加入账号，等到它登录上报事件 311(句柄)；密码错误报 312，超时报 313
 */
public class DeviceLoginImpl implements KitEventHandler, TimeCounter.ITimeCallBack {
    public static final int EV_LOGIN_OK = 311;
    public static final int EV_LOGIN_FAIL = 312;
    public static final int EV_LOGIN_TIMEOUT = 313;
    /** 登录超时（秒） */
    public static final int LOGIN_TIMEOUT_SEC = 30;

    private final TimeCounter mCounter = new TimeCounter();
    private SmartConfigDevicesInterface mDevice;
    /**
     * True from startLogin until finish or stopLogin. SmartConfigHelper reads it to hold off its
     * own timeout.
     */
    private boolean mLogging;

    public DeviceLoginImpl() {
        mCounter.setTimeCallBack(this);
    }

    /** 开始登录设备 */
    public void startLogin(SmartConfigDevicesInterface device) {
        // Stops any earlier login so its timer and registration do not overlap this one.
        stopLogin();
        if (device == null) {
            return;
        }
        mDevice = device;
        mLogging = true;
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
        // A device already in the local wifi info is not added again. Otherwise it is added with
        // an empty password string, and a non-OK result fails at once with that code as err.
        int ret = ShareData.sDataManager.isContainWifiInfo(device.getSn())
                ? KitRs.RS_OK : ShareData.sDataManager.addWifiDev(device.getSn(), "");
        Log.SmartConfig.d("login dev %d, ret = %d", device.getSn(), ret);
        if (ret != KitRs.RS_OK) {
            finish(EV_LOGIN_FAIL, 0, ret);
            return;
        }
        mCounter.start();
        // The immediate check catches a device that is already online and logged in.
        check();
    }

    public void stopLogin() {
        mCounter.stop();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mLogging = false;
    }

    public boolean isLogging() {
        return mLogging;
    }

    public SmartConfigDevicesInterface getDevice() {
        return mDevice;
    }

    private void finish(int event, int handle, int err) {
        stopLogin();
        ShareData.sKitEventDispatcher.dispatchEvent(event, handle, err);
    }

    /** 按设备当前信息判断登录结果 */
    private void check() {
        if (!mLogging || mDevice == null) {
            return;
        }
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(mDevice.getSn());
        // Until wifi info exists for the serial there is no result, and the next event or tick
        // checks again.
        if (!(info instanceof WifiDevInfo)) {
            return;
        }
        WifiDevInfo wi = (WifiDevInfo) info;
        if (wi.isOnline() && wi.isLogin()) {
            finish(EV_LOGIN_OK, wi.getHandle(), 0);
        } else if (wi.getDisplayState() == ClibWifiDevInfo.DISPLAY_PWD_ERR) {
            finish(EV_LOGIN_FAIL, wi.getHandle(), KitRs.RS_ERROR);
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        check();
    }

    @Override
    public void timeCallBack(int time) {
        // Ticks are one second apart, so tick 30 comes LOGIN_TIMEOUT_SEC seconds after start.
        if (time >= LOGIN_TIMEOUT_SEC) {
            finish(EV_LOGIN_TIMEOUT, 0, KitRs.RS_TIMEOUT);
        } else {
            check();
        }
    }
}
