/*
 * Device type for gateway RF lights and smart switches, built from the given type arrays. Each
 * info record it creates is a new ClibMcbLight.
 */
package com.galmevo.mcblight.dev;

import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 网关射频灯(及射频智能开关)的设备类型，创建 {@link ClibMcbLight}
 */
public class McbLightDevType extends DevType {
    public McbLightDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ClibMcbLight();
    }
}
