package com.galmevo.curtain.dev;

import com.galmevo.wukit.dev.DevType;

/**
 * WiFi窗帘设备类型. 支持的设备类型以类名登记, 应用可按类名把它从支持列表中移除.
 * <p>窗帘的设备信息类属于窗帘模块, 由具体的窗帘模块提供 {@link #createDevInfo()}.</p>
 */
public abstract class WifiCurtainDevType extends DevType {

    public WifiCurtainDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }
}
