/*
 * Device type for the water valve. It creates a new McbWaterValveInfo whenever device info is
 * needed, and its type codes come from the caller.
 */
package com.galmevo.mcbwatervalve.dev;

import com.galmevo.mcbwatervalve.data.McbWaterValveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 水阀的设备类型（网关从设备），创建 McbWaterValveInfo
 */
public class McbWaterValveDevType extends DevType {
    public McbWaterValveDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbWaterValveInfo();
    }
}
