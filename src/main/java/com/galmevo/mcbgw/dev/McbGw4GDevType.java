/*
 * Device type that builds a 4G gateway info object; the types and extended types are passed
 * straight to the base class.
 */
package com.galmevo.mcbgw.dev;

import com.galmevo.mcbgw.data.McbGw4GInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关设备类型：主类型 0x1e 下的一组扩展类型，创建 McbGw4GInfo
 */
public class McbGw4GDevType extends DevType {
    public McbGw4GDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbGw4GInfo();
    }
}
