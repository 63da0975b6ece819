/*
 * Device type for SOS buttons, built with the type codes to match; it creates an empty SosInfo for
 * each match.
 */
package com.galmevo.sos.dev;

import com.galmevo.sos.data.SosInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 求救器的设备类型（网关从设备），创建 SosInfo
 */
public class SosDevType extends DevType {
    public SosDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new SosInfo();
    }
}
