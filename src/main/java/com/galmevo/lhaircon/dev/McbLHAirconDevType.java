/*
 * Gives the base DevType the type codes to match and builds an empty McbLHAirconInfo for each new
 * floor-heating slave.
 */
package com.galmevo.lhaircon.dev;

import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 地暖的设备类型（网关从设备），创建 McbLHAirconInfo
 */
public class McbLHAirconDevType extends DevType {
    public McbLHAirconDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbLHAirconInfo();
    }
}
