/*
 * Device type that creates an empty S0CbenGwInfo as its info object; the type and extended-type
 * arrays pass to DevType unchanged.
 */
package com.galmevo.mcbgw.cben.dev;

import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * Cben 网关设备类型，创建 S0CbenGwInfo
 */
public class McbS0DevType extends DevType {
    public McbS0DevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new S0CbenGwInfo();
    }
}
