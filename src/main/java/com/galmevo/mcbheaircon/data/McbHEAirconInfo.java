/*
 * Slave-info record for an HE air conditioner under a gateway. It creates the HEAirconSlave device
 * and reports temperature-control summary data from mOnoff.
 */
package com.galmevo.mcbheaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * HE 空调（网关从设备）信息：只有开关状态，由 SDK 填充
 */
public class McbHEAirconInfo extends McbSlaveInfo {
    /** 开关 */
    public boolean mOnoff;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mOnoff"};
    }

    @Override
    public McbHEAirconInfo clone() {
        return (McbHEAirconInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new HEAirconSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) {
            return;
        }
        // Unbound units leave data unset. Otherwise data is the online state, and extra data is
        // true only when the unit is also online, so an offline unit with mOnoff true reports
        // false.
        data.setData(isOnline());
        data.setExtraData(isOnline() && mOnoff);
    }
}
