/*
 * Device type for the controller; for each device it matches, it supplies a fresh empty
 * WifiAcCtrlInfo for the SDK to fill.
 */
package com.galmevo.centercontroller.dev;

import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Wi-Fi 中央空调控制器的设备类型，创建 WifiAcCtrlInfo
 */
public class WifiAcCtrlDevType extends DevType {
    public WifiAcCtrlDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new WifiAcCtrlInfo();
    }
}
