/*
 * Device type for gateway curtain slaves. It passes the main and extension type arrays to the base
 * type and makes a new, empty McbCurtainInfo for each device info request.
 */
package com.galmevo.curtain.dev;

import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关窗帘的设备类型（网关从设备），创建 McbCurtainInfo
 */
public class McbCurtainDevType extends DevType {
    public McbCurtainDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbCurtainInfo();
    }
}
