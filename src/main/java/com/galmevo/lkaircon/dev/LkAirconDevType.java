/*
 * Gives the base DevType its type codes and creates an empty LkAirconInfo each time createDevInfo
 * is called.
 */
package com.galmevo.lkaircon.dev;

import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Lk 空调的设备类型（Wi-Fi 设备），创建 LkAirconInfo
 */
public class LkAirconDevType extends DevType {
    public LkAirconDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new LkAirconInfo();
    }
}
