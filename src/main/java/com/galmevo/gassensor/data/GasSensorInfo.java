/*
 * Reuses the detector info fields of its parent and changes only which device object it creates.
 */
package com.galmevo.gassensor.data;

import com.galmevo.gassensor.dev.GasSensorSlave;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 燃气探测器信息：探测器信息，由 SDK 填充
 */
public class GasSensorInfo extends HmSensorInfo {
    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo",
                "mSupportMacbeeV2", "mSupportHisIndex"};
    }

    @Override
    public DevInterface createDevInterface() {
        return new GasSensorSlave(this);
    }
}
