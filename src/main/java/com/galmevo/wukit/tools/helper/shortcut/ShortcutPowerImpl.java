/*
 * Exposes a device's quick power timer through one abstract read, getShortcutPower, and one
 * abstract write, ctrlShortcutPower; the three helpers re-read the status on each call and treat a
 * null status as unsupported, stopped and zero seconds.
 */
package com.galmevo.wukit.tools.helper.shortcut;

import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * 一种设备的快捷定时开关机：读取设备的定时状态并下发设置
 */
public abstract class ShortcutPowerImpl {
    /** 设备当前的快捷定时状态，没有时为 null */
    @Nullable
    public abstract ClibShortcutPower getShortcutPower();

    /**
     * 设置快捷定时
     * @param enable 开启或取消
     * @param onoff 到时切到开(true)还是关(false)
     * @param seconds 时长（秒）
     * @return 0 成功
     */
    public abstract int ctrlShortcutPower(boolean enable, boolean onoff, int seconds);

    /** 设备是否支持快捷定时 */
    public boolean isSupportShortcutPower() {
        ClibShortcutPower p = getShortcutPower();
        return p != null && p.mSupport;
    }

    /** 定时是否在运行 */
    public boolean isShortcutPowerOn() {
        ClibShortcutPower p = getShortcutPower();
        return p != null && p.mEnable && p.mRemainTime > 0;
    }

    /** 剩余秒数 */
    public int getRemainTime() {
        ClibShortcutPower p = getShortcutPower();
        // A negative remaining time is clamped to 0, and a disabled timer reports 0 whatever it
        // holds.
        return p != null && p.mEnable ? Math.max(p.mRemainTime, 0) : 0;
    }
}
