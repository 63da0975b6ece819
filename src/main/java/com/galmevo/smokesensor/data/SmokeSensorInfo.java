/*
 * Plain detector info with no fields of its own; it only lists the inherited fields in order and
 * makes a SmokeSensorSlave as its device object.
 */
package com.galmevo.smokesensor.data;

import com.galmevo.smokesensor.dev.SmokeSensorSlave;
import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 烟感信息：探测器信息，由 SDK 填充
 */
public class SmokeSensorInfo extends HmSensorInfo {
    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo",
                "mSupportMacbeeV2", "mSupportHisIndex"};
    }

    @Override
    public DevInterface createDevInterface() {
        return new SmokeSensorSlave(this);
    }
}
