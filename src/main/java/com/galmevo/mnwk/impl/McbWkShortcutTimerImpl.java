/*
 * Sends one shortcut-timer setting to a group of Wukong devices and reads the timer state from the
 * first device only. The caller's list is copied into mDevs at construction, so later changes to
 * that list do not reach this object.
 */
package com.galmevo.mnwk.impl;

import android.support.annotation.Nullable;

import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 悟空（单个或分组）的快捷定时：状态读自第一个设备，设置下发给每个设备
 */
public class McbWkShortcutTimerImpl extends ShortcutPowerImpl {
    private final List<McbWukongSlave> mDevs = new ArrayList<>();

    public McbWkShortcutTimerImpl(@Nullable List<McbWukongSlave> devs) {
        if (devs != null) {
            mDevs.addAll(devs);
        }
    }

    @Nullable
    @Override
    public ClibShortcutPower getShortcutPower() {
        // An empty group returns null, including a group built from a null list.
        return mDevs.isEmpty() ? null : mDevs.get(0).getShortcutPower();
    }

    /** 0 表示至少一个设备接受了设置 */
    @Override
    public int ctrlShortcutPower(boolean enable, boolean onoff, int seconds) {
        // The start value -1 makes an empty group report failure. Every device is sent the
        // setting, even after one has accepted it, and codes other than 0 are discarded.
        int result = -1;
        for (McbWukongSlave dev : mDevs) {
            if (dev.ctrlShortcutPower(enable, onoff, seconds) == 0) {
                result = 0;
            }
        }
        return result;
    }
}
