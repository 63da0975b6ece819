package com.galmevo.curtain.dev;

import com.galmevo.base.api.WifiDev;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * WiFi 窗帘。本应用在启动时移除了 {@link WifiCurtainDevType}，所以不会创建 WiFi 窗帘；具体的
 * WiFi 窗帘类由提供其设备类型的窗帘模块实现。
 */
public abstract class WifiCurtainDev extends WifiDev implements CurtainDev {
    public WifiCurtainDev(DevInfoInterface devInfo) {
        super(devInfo);
    }
}
