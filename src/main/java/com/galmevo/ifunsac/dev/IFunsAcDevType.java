/*
 * Device type the module registers with its type codes. createDevInfo hands the framework a new,
 * empty IFunsAcInfo.
 */
package com.galmevo.ifunsac.dev;

import com.galmevo.ifunsac.data.IFunsAcInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * iFuns 路由/AP 控制器的设备类型（Wi-Fi 设备），创建 IFunsAcInfo
 */
public class IFunsAcDevType extends DevType {
    public IFunsAcDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new IFunsAcInfo();
    }
}
