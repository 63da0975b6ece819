/*
 * Answers upgrade questions for Wi-Fi devices and for the sub-devices behind a gateway, and starts
 * those upgrades. The Wi-Fi checks ask ShareData.sDataManager for a cloned device info by handle
 * and read its common info. upgradeWifiDev starts the upgrade through native code and maps its
 * status with KitRs.clibRsMap. The gateway sub-device calls are passed to whatever McbSlaveUpgrade
 * is registered. Until registerMcbSlaveUpgrade has run, or after unregisterMcbSlaveUpgrade, those
 * queries answer false and upgradeMcbSlave returns KitRs.RS_NOT_SUPPORT.
 */
package com.galmevo.wukit.upgrade;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.WifiDevInfo;

/**
 * 升级状态查询及网关子设备升级的入口（子设备升级由网关模块注册实现）
 */
public class UpgradeManager {
    /** 网关子设备升级的实现 */
    public interface McbSlaveUpgrade {
        /** 网关下是否有子设备正在升级 */
        boolean isUpgrading(int gwHandle);

        /** 网关下某类子设备是否正在升级 */
        boolean isUpgrading(int gwHandle, int upgradeType);

        /** 网关下某类子设备是否有新版本可升级 */
        boolean canUpgrade(int gwHandle, int upgradeType);

        /** 开始升级网关下某类子设备，0 成功 */
        int upgrade(int gwHandle, int upgradeType, int extType);
    }

    /**
     * Only one implementation is held: registering again replaces the earlier one, and null means
     * gateway sub-device upgrades are not supported.
     */
    private McbSlaveUpgrade mMcbSlaveUpgrade;

    public void registerMcbSlaveUpgrade(McbSlaveUpgrade impl) {
        mMcbSlaveUpgrade = impl;
    }

    public void unregisterMcbSlaveUpgrade() {
        mMcbSlaveUpgrade = null;
    }

    /** WiFi 设备是否正在升级（读 SDK 报告的设备信息） */
    public boolean isWifiDevUpgrading(int handle) {
        // A null result or any info that is not a WifiDevInfo fails the instanceof test and falls
        // through to false, as does a missing common info.
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(handle);
        if (info instanceof WifiDevInfo) {
            WifiDevInfo wi = (WifiDevInfo) info;
            return wi.mCommonInfo != null && wi.mCommonInfo.mIsUpgrading;
        }
        return false;
    }

    /** WiFi 设备是否有新版本且当前未在升级 */
    public boolean canWifiDevUpgrade(int handle) {
        DevInfoInterface info = ShareData.sDataManager.cloneInfoInterface(handle);
        if (info instanceof WifiDevInfo) {
            WifiDevInfo wi = (WifiDevInfo) info;
            // A version counts only when it is non-null and non-empty, and an upgrade already
            // running hides it, so for the same info this and isWifiDevUpgrading are never both
            // true.
            return wi.mCommonInfo != null && !wi.mCommonInfo.mIsUpgrading
                    && wi.mCommonInfo.mUpgradeVersion != null && !wi.mCommonInfo.mUpgradeVersion.isEmpty();
        }
        return false;
    }

    /** 开始升级 WiFi 设备，0 成功；进度由设备信息更新事件报告 */
    public int upgradeWifiDev(int handle) {
        // The native return code is translated by KitRs.clibRsMap before the caller sees it.
        return KitRs.clibRsMap(jniUpgradeWifiDev(handle));
    }

    public boolean canMcbSlaveUpgrade(int gwHandle, int upgradeType) {
        // Short-circuit evaluation means the delegate is never called when nothing is registered.
        return mMcbSlaveUpgrade != null && mMcbSlaveUpgrade.canUpgrade(gwHandle, upgradeType);
    }

    public boolean isUpgradingMcbSlave(int gwHandle) {
        return mMcbSlaveUpgrade != null && mMcbSlaveUpgrade.isUpgrading(gwHandle);
    }

    public boolean isUpgradingMcbSlave(int gwHandle, int upgradeType) {
        return mMcbSlaveUpgrade != null && mMcbSlaveUpgrade.isUpgrading(gwHandle, upgradeType);
    }

    /** 没有注册实现时返回不支持 */
    public int upgradeMcbSlave(int gwHandle, int upgradeType, int extType) {
        if (mMcbSlaveUpgrade == null) {
            return KitRs.RS_NOT_SUPPORT;
        }
        // The implementation's code is returned as is, without the KitRs.clibRsMap step that
        // upgradeWifiDev applies.
        return mMcbSlaveUpgrade.upgrade(gwHandle, upgradeType, extType);
    }

    /** 让 WiFi 设备升级到新版本 */
    static native int jniUpgradeWifiDev(int handle);
}
