/*
 * Holds one alarm's SDK-filled data: the gateway-slave digest and common info, plus the alarm
 * status in mStat. createDevInterface() wraps this object in an AcoustoopticAlarmSlave. The
 * appliance-type data reports online state only while the device is bound.
 */
package com.galmevo.acoustoopticalarm.data;

import android.support.annotation.NonNull;

import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 声光报警器信息：从设备公共信息和状态，由 SDK 填充
 */
public class AcoustoopticAlarmInfo extends McbSlaveInfo {
    public ClibAcoustoopticStat mStat;

    public static String[] memberSequence() {
        // Field names in order; mDigest and mCommonInfo are not declared here and come from the
        // parent type, mStat from this class.
        return new String[]{"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public AcoustoopticAlarmInfo clone() {
        AcoustoopticAlarmInfo info = (AcoustoopticAlarmInfo) super.clone();
        if (info == null) {
            return null;
        }
        // Gives the clone its own status copy, so editing one object's mStat does not change the
        // other's.
        info.mStat = mStat == null ? null : mStat.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new AcoustoopticAlarmSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
