/*
 * Builds a ScpnInfo with the T10 flag on for each device of this type, so its interface becomes
 * ScpnT10Slave.
 */
package com.galmevo.scpn.dev.t10;

import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * T10 情景面板的设备类型（网关从设备）
 */
public class ScpnT10DevType extends DevType {
    public ScpnT10DevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ScpnInfo(true);
    }
}
