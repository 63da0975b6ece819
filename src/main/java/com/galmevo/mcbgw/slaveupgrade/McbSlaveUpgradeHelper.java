/*
 * Answers slave-firmware upgrade queries for one gateway from the upgrade block in that gateway's
 * data, and starts upgrades through the gateway's native call. One lazily created instance acts as
 * the upgrade manager's slave-upgrade hook. Every query goes through getUpgrade, which gives null
 * when the factory is null, the handle is not a McbGwDev, or its data is null; each query then
 * answers false.
 */
package com.galmevo.mcbgw.slaveupgrade;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibMcbGwUpgrade;
import com.galmevo.mcbgw.data.ClibSlaveUpgrade;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.upgrade.UpgradeManager;

/**
 * 网关从设备升级：按网关数据中的升级信息判断可否升级、是否正在升级，并下发升级命令
 */
public class McbSlaveUpgradeHelper implements UpgradeManager.McbSlaveUpgrade {
    private static McbSlaveUpgradeHelper sInstance;

    private McbSlaveUpgradeHelper() {
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized McbSlaveUpgradeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new McbSlaveUpgradeHelper();
        }
        return sInstance;
    }

    private static ClibMcbGwUpgrade getUpgrade(int gwHandle) {
        if (UiShareData.sApiFactory == null) {
            return null;
        }
        BaseDev dev = UiShareData.sApiFactory.getDev(gwHandle);
        if (!(dev instanceof McbGwDev)) {
            return null;
        }
        ClibMcbGw gw = ((McbGwDev) dev).getMcbGwData();
        return gw != null ? gw.mUpgrade : null;
    }

    @Override
    public boolean isUpgrading(int gwHandle) {
        ClibMcbGwUpgrade upgrade = getUpgrade(gwHandle);
        // Any nonzero mUpgradeType means some upgrade is running; zero means the gateway is idle.
        return upgrade != null && upgrade.mUpgradeType != 0;
    }

    @Override
    public boolean isUpgrading(int gwHandle, int upgradeType) {
        ClibMcbGwUpgrade upgrade = getUpgrade(gwHandle);
        // Type 0 marks the idle state, so asking about type 0 always answers false rather than
        // matching an idle gateway.
        return upgrade != null && upgradeType != 0 && upgrade.mUpgradeType == upgradeType;
    }

    @Override
    public boolean canUpgrade(int gwHandle, int upgradeType) {
        ClibMcbGwUpgrade upgrade = getUpgrade(gwHandle);
        // An upgrade is possible only if some slave entry of this type offers a non-empty new
        // version.
        if (upgrade == null || upgrade.mSlaveUpgrades == null || upgradeType == 0) {
            return false;
        }
        for (ClibSlaveUpgrade item : upgrade.mSlaveUpgrades) {
            if (item != null && item.mUpgradeType == upgradeType
                    && item.mNewVersion != null && !item.mNewVersion.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int upgrade(int gwHandle, int upgradeType, int extType) {
        // The order matters: a type that cannot be upgraded returns RS_INVALID_PARAM before the
        // busy check, and a gateway already upgrading any type returns RS_ERROR. Only after both
        // checks is the native result mapped to a KitRs code.
        if (!canUpgrade(gwHandle, upgradeType)) {
            return KitRs.RS_INVALID_PARAM;
        }
        if (isUpgrading(gwHandle)) {
            return KitRs.RS_ERROR;
        }
        return KitRs.clibRsMap(McbGwDev.jniStartSlaveUpgrade(gwHandle, upgradeType, extType));
    }
}
