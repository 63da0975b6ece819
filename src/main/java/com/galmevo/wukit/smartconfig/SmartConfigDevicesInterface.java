package com.galmevo.wukit.smartconfig;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 配网找到（要登录）的设备
 */
public interface SmartConfigDevicesInterface {
    /** 设备序列号 */
    long getSn();

    /** 设备登录后的设备信息，未登录时为 null */
    DevInfoInterface getDevInterface();
}
