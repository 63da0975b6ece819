/*
 * Adapts the generic shortcut-power helper to a fan lamp. Reads and writes go to the slave set by
 * updateSlave, which can be replaced when a newer device object arrives.
 */
package com.galmevo.switchpanel.impl;

import android.support.annotation.Nullable;

import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

/**
 * 风扇灯的快捷定时：读取风扇灯的定时状态，设置通过风扇灯下发
 */
public class SwpnYsFanLampShortcutPowerImpl extends ShortcutPowerImpl {
    private SwpnYsFanLampSlave mSlave;

    /** 绑定到（最新的）风扇灯对象 */
    public void updateSlave(SwpnYsFanLampSlave slave) {
        mSlave = slave;
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        return mSlave != null ? mSlave.getShortcutPower() : null;
    }

    @Override
    public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
        // Without a slave the call returns RS_INVALID_HANDLE instead of reaching any device.
        if (mSlave == null) {
            return KitRs.RS_INVALID_HANDLE;
        }
        return mSlave.ctrlShortcutPower(enable, onoff, seconds);
    }
}
