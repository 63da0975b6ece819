/*
 * Device type for the given main and extension types; when the kit asks for an info object, it
 * returns a new, empty YmtAirconInfo.
 */
package com.galmevo.ymtaircon.dev;

import com.galmevo.ymtaircon.data.YmtAirconInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Ymt 中央空调/新风/地暖的设备类型（Wi-Fi 设备），创建 YmtAirconInfo
 */
public class YmtAirconDevType extends DevType {
    public YmtAirconDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new YmtAirconInfo();
    }
}
