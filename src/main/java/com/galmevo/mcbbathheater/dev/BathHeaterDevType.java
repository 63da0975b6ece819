/*
 * Device type for the bath heater that matches the given type and extended-type lists and creates
 * an empty BathHeaterInfo for each new device, which the SDK then fills.
 */
package com.galmevo.mcbbathheater.dev;

import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 浴霸的设备类型（网关从设备），创建 BathHeaterInfo
 */
public class BathHeaterDevType extends DevType {
    public BathHeaterDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new BathHeaterInfo();
    }
}
