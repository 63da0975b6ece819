/*
 * Device type for smart boxes, built with the main and extended type codes to match; it creates an
 * empty SmartBoxInfo for each match.
 */
package com.galmevo.smartbox.dev;

import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 智能盒子的设备类型（网关从设备），创建 SmartBoxInfo
 */
public class SmartBoxDevType extends DevType {
    public SmartBoxDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new SmartBoxInfo();
    }
}
