/*
 * Registers the LEDE light device type with the base DevType and supplies a fresh, empty
 * ClibLedeLightInfo each time createDevInfo is called.
 */
package com.galmevo.ledelight.dev;

import com.galmevo.ledelight.data.ClibLedeLightInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * LEDE WiFi 灯的设备类型，创建 ClibLedeLightInfo
 */
public class LedeLightDevType extends DevType {
    public LedeLightDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ClibLedeLightInfo();
    }
}
