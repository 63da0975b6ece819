/*
 * Supplies DevType with the type id arrays unchanged and makes the info of each created device a
 * McbDefaultSlaveInfo.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.mcbgw.data.McbDefaultSlaveInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关扫描到、还没有绑定的射频灯的配网类型：只有摘要和公共信息
 * ({@link McbDefaultSlaveInfo})，设备列表里归入未绑定从设备
 */
public class McbUnbindLightDevType extends DevType {
    public McbUnbindLightDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbDefaultSlaveInfo();
    }
}
