/*
 * Groups Wukong devices under one branch entry. Shortcut-power reads come from the group's prime
 * device and give null when there is none. Shortcut-power commands go through fanOut to each
 * member's own ShortcutPowerImpl.
 */
package com.galmevo.wukong.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.commonaircon.impl.AcBranchDev;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;
import com.galmevo.wukong.R;

/**
 * 悟空分组：命令发给每个成员，0 表示至少一个成员接受；快捷定时读自主设备
 */
public class WukongBranch extends AcBranchDev<WukongDev> implements ShortcutPowerInterface {
    @Override
    public int getIconRid() {
        return R.drawable.wukg_dev_ic;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new stateless implementation is built on each call, and it asks the group afresh every
        // time, so it follows changes in membership.
        return new ShortcutPowerImpl() {
            @Nullable
            @Override
            public ClibShortcutPower getShortcutPower() {
                WukongDev prime = getPrimeDev();
                return prime != null ? prime.getShortcutPower() : null;
            }

            @Override
            public int ctrlShortcutPower(final boolean enable, final boolean onoff, final int seconds) {
                return fanOut(new Cmd<WukongDev>() {
                    @Override
                    public int run(WukongDev dev) {
                        // enable, onoff and seconds are captured as finals, so each member encodes
                        // the same request against its own handle.
                        return dev.getShortcutPowerImpl().ctrlShortcutPower(enable, onoff, seconds);
                    }
                });
            }
        };
    }
}
