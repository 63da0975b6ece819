package com.galmevo.base.ui.utils;

/**
 * 设备界面工具. 设备名称、电量、版本等显示见 {@link UiUtils.Dev}; 这里没有其它调用者需要的成员.
 */
public final class DevUtil {
    private DevUtil() {
    }
}
