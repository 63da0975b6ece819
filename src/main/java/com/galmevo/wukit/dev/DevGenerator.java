/*
 * Single-method factory that turns device info into a DevInterface.
 */
package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 由设备信息生成界面层设备对象
 */
public interface DevGenerator {
    DevInterface createDevInterface(DevInfoInterface info);
}
