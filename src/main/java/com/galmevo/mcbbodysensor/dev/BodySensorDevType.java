/*
 * Passes its type tables to DevType and creates an empty BodySensorInfo for each device that
 * matches them.
 */
package com.galmevo.mcbbodysensor.dev;

import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 人体传感器的设备类型（网关从设备），创建 BodySensorInfo
 */
public class BodySensorDevType extends DevType {
    public BodySensorDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new BodySensorInfo();
    }
}
