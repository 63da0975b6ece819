package com.galmevo.wukit.dev;

/**
 * 界面层设备对象的统一接口（由 DevInfoInterface.createDevInterface 生成）
 */
public interface DevInterface {
    /** 设备句柄 */
    int getHandle();

    /** 设备序列号 */
    long getSn();
}
