/*
 * Holds the slave upgrade in progress, its percentage and per-type upgrade info; toString prints
 * only the first two.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关下从设备的升级状态
 */
public class ClibMcbGwUpgrade implements Cloneable {
    /** 正在升级的从设备升级类型，0 为没有 */
    public int mUpgradeType;
    /** 升级进度（百分比） */
    public int mProgress;
    /** 各升级类型的升级信息 */
    public ClibSlaveUpgrade[] mSlaveUpgrades;

    public static String[] memberSequence() {
        final String[] sequence = {"mUpgradeType", "mProgress", "mSlaveUpgrades"};
        return sequence;
    }

    @Override
    public ClibMcbGwUpgrade clone() throws CloneNotSupportedException {
        ClibMcbGwUpgrade upgrade = (ClibMcbGwUpgrade) super.clone();
        // Gives the copy its own array so entries can be replaced independently; the
        // ClibSlaveUpgrade entries themselves stay shared.
        upgrade.mSlaveUpgrades = mSlaveUpgrades == null ? null : mSlaveUpgrades.clone();
        return upgrade;
    }

    @Override
    public String toString() {
        return "upgradeType=" + mUpgradeType + ", progress=" + mProgress;
    }
}
