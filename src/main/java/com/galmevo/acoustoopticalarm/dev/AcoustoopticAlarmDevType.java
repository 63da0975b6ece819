/*
 * Device type for the alarm: passes the type lists on to DevType and creates an empty
 * AcoustoopticAlarmInfo for the SDK to fill.
 */
package com.galmevo.acoustoopticalarm.dev;

import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 声光报警器的设备类型（网关从设备），创建 AcoustoopticAlarmInfo
 */
public class AcoustoopticAlarmDevType extends DevType {
    public AcoustoopticAlarmDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new AcoustoopticAlarmInfo();
    }
}
