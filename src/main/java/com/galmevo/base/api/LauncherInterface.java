package com.galmevo.base.api;

/**
 * 支持在桌面创建快捷方式的设备。
 */
public interface LauncherInterface {
    /**
     * 在桌面创建进入本设备的快捷方式
     *
     * @param name 快捷方式的名称
     */
    void createLauncher(String name);
}
