/*
 * Builds a ScpnInfo with the T10 flag off for each device of this type, so its interface becomes
 * ScpnCpSlave.
 */
package com.galmevo.scpn.dev.cp;

import com.galmevo.scpn.data.ScpnInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 情景面板（CP）的设备类型（网关从设备）
 */
public class ScpnCpDevType extends DevType {
    public ScpnCpDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new ScpnInfo(false);
    }
}
