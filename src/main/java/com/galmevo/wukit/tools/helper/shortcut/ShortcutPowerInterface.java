/*
 * Marks a device that can hand out its ShortcutPowerImpl, never null.
 */
package com.galmevo.wukit.tools.helper.shortcut;

import android.support.annotation.NonNull;

/**
 * 支持快捷定时开关机的设备
 */
public interface ShortcutPowerInterface {
    @NonNull
    ShortcutPowerImpl getShortcutPowerImpl();
}
