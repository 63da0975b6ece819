/*
 * Registers the detector type: the type and extended-type arrays go straight to DevType, and each
 * createDevInfo call returns a new, empty McbLightEnvInfo.
 */
package com.galmevo.mcblightenv.dev;

import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 创建 环境检测红外人体设备对象
 *
 */
public class McbLightEnvDevType extends DevType {
    public static final int SUBTYPE_LIGHTENV_DETECTOR = 30;        //环境检测红外人体
    public static final int EXTTYPE_LIGHTENV_DETECTOR = 44;        //环境检测红外人体扩展类型

    public McbLightEnvDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbLightEnvInfo();
    }
}
