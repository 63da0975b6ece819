/*
 * Device type that the framework uses to create a new KxmAirconInfo for each Kxm air conditioner
 * it sees.
 */
package com.galmevo.kxmaircon.dev;

import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Kxm 空调的设备类型（Wi-Fi 设备），创建 KxmAirconInfo
 */
public class KxmAirconDevType extends DevType {
    public KxmAirconDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new KxmAirconInfo();
    }
}
