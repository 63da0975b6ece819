/*
 * A device type for the six-in-one that creates a new McbMul6Info for each matched device. The
 * type arrays are passed to DevType unchanged.
 */
package com.galmevo.multisensor6.dev;

import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 六合一传感器的设备类型（网关从设备），创建 McbMul6Info
 */
public class McbMul6DevType extends DevType {
    public McbMul6DevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbMul6Info();
    }
}
