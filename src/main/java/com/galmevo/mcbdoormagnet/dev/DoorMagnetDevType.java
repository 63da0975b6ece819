/*
 * Device type for the door magnet. It gives back a new, empty DoorMagnetInfo whenever a device of
 * this type is created.
 */
package com.galmevo.mcbdoormagnet.dev;

import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 门磁的设备类型（网关从设备），创建 DoorMagnetInfo
 */
public class DoorMagnetDevType extends DevType {
    public DoorMagnetDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        // A new object on each call.
        return new DoorMagnetInfo();
    }
}
