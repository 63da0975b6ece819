/*
 * Device type that creates a fresh McbHeatValveInfo for each matching heat valve; HeatValveModule
 * registers it.
 */
package com.galmevo.heatvalve.dev;

import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关热阀的设备类型（网关从设备），创建 McbHeatValveInfo
 */
public class McbHeatValveDevType extends DevType {
    public McbHeatValveDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbHeatValveInfo();
    }
}
