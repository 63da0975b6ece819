/*
 * Adds the shortcut timer to the panel info, deep-copies that timer in clone and wraps the device
 * in a SwpnYsFanLampSlave.
 */
package com.galmevo.switchpanel.data.yinsu;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 风扇灯信息：第 0 路为灯，第 1~3 路为低、中、高风速；带快捷定时
 */
public class SwpnYsFanLampInfo extends SwitchPanelInfo {
    /** 快捷定时（风扇到时关闭） */
    public ClibShortcutPower mShortcutPower;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSwitchPanel", "mShortcutPower"};
    }

    @Override
    public SwpnYsFanLampInfo clone() {
        SwpnYsFanLampInfo info = (SwpnYsFanLampInfo) super.clone();
        if (info != null && mShortcutPower != null) {
            try {
                info.mShortcutPower = mShortcutPower.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SwpnYsFanLampSlave(this);
    }
}
