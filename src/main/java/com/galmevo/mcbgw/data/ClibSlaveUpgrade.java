/*
 * Plain record of one upgrade type's available new version. It has no public clone, so it is
 * shared, not copied, when ClibMcbGwUpgrade clones.
 */
package com.galmevo.mcbgw.data;

/**
 * 一种从设备升级类型的可升级信息
 */
public class ClibSlaveUpgrade implements Cloneable {
    public int mUpgradeType;
    public int mExtType;
    /** 可升级的新版本，空为没有 */
    public String mNewVersion;

    public static String[] memberSequence() {
        final String[] sequence = {"mUpgradeType", "mExtType", "mNewVersion"};
        return sequence;
    }
}
