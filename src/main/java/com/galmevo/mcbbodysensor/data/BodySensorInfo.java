/*
 * Holds SDK-filled data for one body sensor on a gateway. memberSequence gives the order of the
 * fields, including the inherited ones. clone copies each of the three sub-objects separately,
 * keeping null where a field is null. createDevInterface wraps this info in a BodySensorSlave.
 * getDevAppliTypeData reports online state only for bound devices.
 */
package com.galmevo.mcbbodysensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 人体传感器信息：从设备公共信息，加上传感器状态、报警间隔和通用告警，由 SDK 填充
 */
public class BodySensorInfo extends McbSlaveInfo {
    /** 传感器状态，没有数据时为 null */
    public ClibHumanSensor mSensor;
    /** 报警间隔 */
    public ClibMcbDetectorAlarmTime mAlarmTime;
    /** 通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // The names must match the field names exactly, including the inherited mDigest and
        // mCommonInfo.
        final String[] sequence = {"mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo"};
        return sequence;
    }

    @Override
    public BodySensorInfo clone() {
        // If the parent clone yields null, this method returns null too.
        BodySensorInfo info = (BodySensorInfo) super.clone();
        if (info == null) {
            return null;
        }
        info.mSensor = mSensor == null ? null : mSensor.clone();
        try {
            // Only this clone declares a checked exception. If it fails, info.mAlarmTime keeps
            // whatever super.clone left in it.
            info.mAlarmTime = mAlarmTime == null ? null : mAlarmTime.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new BodySensorSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        // Reports no appliance category for this device.
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // 未绑定的从设备不计入
        if (isUnbindStat()) {
            return;
        }
        // For a bound device, only the online flag is passed on.
        data.setData(isOnline());
    }
}
