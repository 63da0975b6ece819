/*
 * Shortcut power timer for one floor-heating slave or a group of them. Status and support are read
 * only from the first device in the list. A control call goes to every device through the common
 * slave control, using the shortcut control type.
 */
package com.galmevo.lhaircon.impl;

import android.support.annotation.Nullable;

import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖（单个或分组）的快捷定时：状态读自第一个设备，设置下发给每个设备
 */
public class McbLHAirconShortcutTimerImpl extends ShortcutPowerImpl {
    /** jniMacbeeSlaveCommCtrl 的快捷定时控制类型：参数1 开启，参数2 到时开/关，值为分钟数 */
    private static final byte CTRL_SHORTCUT = 10;
    /**
     * Empty when the constructor got null; then the getters report no data and every control call
     * returns RS_ERROR.
     */
    private final List<McbLHAirconSlave> mDevs = new ArrayList<>();

    public McbLHAirconShortcutTimerImpl(@Nullable McbLHAirconSlave dev) {
        if (dev != null) {
            mDevs.add(dev);
        }
    }

    public McbLHAirconShortcutTimerImpl(@Nullable List<McbLHAirconSlave> devs) {
        if (devs != null) {
            mDevs.addAll(devs);
        }
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mDevs.isEmpty() ? null : mDevs.get(0).getShortcutPower();
    }

    @Override
    public boolean isSupportShortcutPower() {
        return !mDevs.isEmpty() && mDevs.get(0).isSupportShortcutPower() && super.isSupportShortcutPower();
    }

    /** 0 表示至少一个设备接受了设置 */
    @Override
    public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
        int result = KitRs.RS_ERROR;
        for (McbLHAirconSlave dev : mDevs) {
            // Seconds become whole minutes clamped to what one byte holds: 5400 s gives 90, 20000
            // s gives 333 and is clamped to 255, and negative input gives 0.
            int minutes = Math.max(0, Math.min(255, seconds / 60));
            int rs = KitRs.clibRsMap(MacbeeSlave.jniMacbeeSlaveCommCtrl(dev.getHandle(),
                    (byte) (enable ? 1 : 0), (byte) (onoff ? 1 : 0), CTRL_SHORTCUT, (byte) minutes));
            // Success from any one device makes the whole call succeed; failures of the other
            // devices are not reported.
            if (rs == KitRs.RS_OK) {
                result = KitRs.RS_OK;
            }
        }
        return result;
    }
}
