/*
 * Adds the key-binding query results to the panel info and gives them their own deep copy and
 * slave type. clone rebuilds mHkKeys element by element and keeps null slots null, so editing a
 * key in a copy never touches the original. createDevInterface wraps the info in a
 * SwitchPanelHkSlave.
 */
package com.galmevo.switchpanel.data.hk;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.hk.SwitchPanelHkSlave;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 互控开关面板信息：面板状态加上互控信息（查询后由 SDK 填充）
 */
public class SwitchPanelHkInfo extends SwitchPanelInfo {
    /** 最近一次查询到的互控信息 */
    public ClibSwitchHkKey[] mHkKeys;
    /** 当前查询的互控键 */
    public byte mHkKeyBind;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSwitchPanel", "mHkKeys", "mHkKeyBind"};
    }

    @Override
    public SwitchPanelHkInfo clone() {
        SwitchPanelHkInfo info = (SwitchPanelHkInfo) super.clone();
        if (info != null && mHkKeys != null) {
            info.mHkKeys = new ClibSwitchHkKey[mHkKeys.length];
            for (int i = 0; i < mHkKeys.length; i++) {
                info.mHkKeys[i] = mHkKeys[i] == null ? null : mHkKeys[i].clone();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SwitchPanelHkSlave(this);
    }
}
