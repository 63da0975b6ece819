/*
 * Holds 3-in-1 sensor data that the native layer copies in. It creates McbMulSensor3Slave wrappers
 * around itself and reports the online state for appliance-type data.
 */
package com.galmevo.multisensor3.data;

import android.support.annotation.NonNull;

import com.galmevo.multisensor3.dev.McbMulSensor3Slave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 三合一传感器信息：从设备公共信息，由 SDK 填充（报警和故障在历史记录里）
 */
public class MulSensor3Info extends McbSlaveInfo {
    public static String[] memberSequence() {
        // Lists only the two inherited fields. The names must match those fields exactly.
        return new String[] {"mDigest", "mCommonInfo"};
    }

    @Override
    public DevInterface createDevInterface() {
        // Each call returns a new wrapper around this same info object.
        return new McbMulSensor3Slave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched. Any other device stores its online flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
