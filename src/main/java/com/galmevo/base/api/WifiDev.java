/*
 * Base for devices that connect over WiFi directly, reading online, login, display state and
 * nickname from the shared WiFi info a subclass returns. Each accessor falls back when that info
 * is null: online defers to BaseDev, login is false, display state is DISPLAY_STAT_NONE and
 * nickname is null. Upgrades go through ShareData.sUpgradeManager, keyed by this device's handle.
 * Settings content comes from one lazily created settings object.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;

/**
 * 直连 WiFi 的设备。在线、登录和显示状态来自 SDK 填充的 {@link ClibWifiDevInfo}。
 */
public abstract class WifiDev extends BaseDev {
    /** WiFi 信息缺失时 SDK 的显示状态 */
    public static final byte DISPLAY_STAT_NONE = 5;

    /** 配网成功后的下一页（修改名称、密码） */
    private static final String CONFIG_NEXT_PAGE =
            "com.galmevo.base.cmpg.config.ui60.CmpgStyle60ConfigNextFragment";

    /**
     * Created on the first getDevSettingInterface call and reused afterwards.
     */
    private DefaultDevSettingImpl mDevSettingImpl;

    public WifiDev(DevInfoInterface devInfo) {
        super(devInfo);
    }

    /**
     * WiFi 设备的公共信息，由子类从自己的 info 中返回
     */
    protected abstract ClibWifiDevInfo getCommWifiInfo();

    /** 没有 WiFi 信息的虚拟设备（网关下的子控）按它的设备信息（网关）判断 */
    @Override
    public boolean isOnline() {
        ClibWifiDevInfo info = getCommWifiInfo();
        return info != null ? info.isOnline() : super.isOnline();
    }

    /**
     * 设备是否已登录
     */
    public boolean isLogin() {
        ClibWifiDevInfo info = getCommWifiInfo();
        return info != null && info.isLogin();
    }

    /**
     * SDK 给出的显示状态，没有 WiFi 信息时为 {@link #DISPLAY_STAT_NONE}
     */
    public byte getDisplayStat() {
        ClibWifiDevInfo info = getCommWifiInfo();
        return info != null ? info.getDisplayStat() : DISPLAY_STAT_NONE;
    }

    /** SDK 保存的设备昵称 */
    @Override
    public String getNickName() {
        ClibWifiDevInfo info = getCommWifiInfo();
        return info != null ? info.getNickname() : null;
    }

    /**
     * WiFi 设备默认的设置内容：设备信息和检查升级。设置对象只建一次，句柄每次重设
     */
    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new Default60DevSettingImpl();
        }
        // The handle is reassigned on every call, so the cached object always carries this
        // device's current handle.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    @Override
    public boolean checkDataValid() {
        // Data counts as valid only when WiFi info exists and the device is both online and logged
        // in. An offline or logged-out device fails even when the info is present.
        return getCommWifiInfo() != null && isOnline() && isLogin();
    }

    /**
     * SDK 报告了新版本，且设备在线、不在升级中
     */
    @Override
    public boolean canUpgrade() {
        return isOnline() && ShareData.sUpgradeManager != null
                && ShareData.sUpgradeManager.canWifiDevUpgrade(getHandle());
    }

    /**
     * 开始升级固件
     *
     * @return 0 开始升级，-10 正在升级，-22 已是最新，其他为 SDK 的错误码
     */
    @Override
    public int upgrade() {
        if (ShareData.sUpgradeManager == null) {
            return KitRs.RS_ERROR;
        }
        // The in-progress check runs before canUpgrade, so a device that is mid-upgrade returns
        // -10 rather than -22. A missing upgrade manager returns the SDK error code before either
        // check runs.
        if (ShareData.sUpgradeManager.isWifiDevUpgrading(getHandle())) {
            return -10;
        }
        if (!canUpgrade()) {
            return -22;
        }
        return ShareData.sUpgradeManager.upgradeWifiDev(getHandle());
    }

    /**
     * 配网成功后进入下一页（修改名称、密码）
     */
    public void gotoSmartConfigNextPage(Context context) {
        Bundle bundle = new Bundle();
        // The handle travels under the "bf.k.handle" key, and the next page is started by its
        // class name string rather than a class reference.
        bundle.putInt("bf.k.handle", getHandle());
        SimpleActivity.startFragment(context, CONFIG_NEXT_PAGE, bundle);
    }
}
