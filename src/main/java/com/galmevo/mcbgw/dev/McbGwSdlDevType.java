/*
 * Device type for gateways whose info object creates an SDL gateway device and sorts it under
 * lighting. Apart from those two methods, the info is the plain gateway info.
 */
package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关设备类型：主类型 0x1e 下的一组扩展类型，创建 McbGwInfo
 */
public class McbGwSdlDevType extends DevType {
    public McbGwSdlDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        // An anonymous subclass overrides only device creation and appliance type, so this type
        // needs no extra info class of its own.
        return new McbGwInfo() {
            @Override
            public DevInterface createDevInterface() {
                return new McbGwSdlDev(this);
            }

            @Override
            public DevAppliType getDevAppliType() {
                // 灯光板网关归入照明
                return DevAppliType.LIGHTING;
            }
        };
    }
}
