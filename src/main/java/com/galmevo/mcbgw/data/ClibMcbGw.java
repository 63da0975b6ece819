/*
 * Gateway data: a remote-support flag, groups, upgrade state and virtual remotes, exposed through
 * getters and named in memberSequence order.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关数据：分组、从设备升级状态和网关能力，由 SDK 填充
 */
public class ClibMcbGw implements Cloneable {
    /** 是否支持网关遥控（虚拟遥控器） */
    public boolean mSupportGwRc;
    /** 网关上的分组 */
    public ClibMcbGwGroup[] mGroups;
    /** 从设备升级状态 */
    public ClibMcbGwUpgrade mUpgrade;
    /** 网关下的虚拟遥控器 */
    public ClibGwVirtualRmt[] mVirtualRmts;

    public static String[] memberSequence() {
        final String[] sequence = {"mSupportGwRc", "mGroups", "mUpgrade", "mVirtualRmts"};
        return sequence;
    }

    public ClibMcbGwGroup[] getGroups() {
        return mGroups;
    }

    public ClibMcbGwUpgrade getUpgrade() {
        return mUpgrade;
    }

    @Override
    public ClibMcbGw clone() throws CloneNotSupportedException {
        // Groups are cloned one by one, keeping null entries at their index, and the upgrade state
        // is cloned through its own clone. Edits to these in the copy leave the original
        // untouched.
        ClibMcbGw gw = (ClibMcbGw) super.clone();
        if (mGroups != null) {
            gw.mGroups = new ClibMcbGwGroup[mGroups.length];
            for (int i = 0; i < mGroups.length; i++) {
                gw.mGroups[i] = mGroups[i] == null ? null : mGroups[i].clone();
            }
        }
        gw.mUpgrade = mUpgrade == null ? null : mUpgrade.clone();
        gw.mVirtualRmts = mVirtualRmts == null ? null : mVirtualRmts.clone();
        return gw;
    }
}
