/*
 * Device type for HE air-conditioner slaves, built from the given type arrays. Each info record it
 * creates is a new McbHEAirconInfo.
 */
package com.galmevo.mcbheaircon.dev;

import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * HE 空调的设备类型（网关从设备），创建 McbHEAirconInfo
 */
public class HEAirconDevType extends DevType {
    public HEAirconDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbHEAirconInfo();
    }
}
