/*
 * Extends the common slave info with detector state, alarm timing and common alarm data, and clone
 * deep-copies those three objects so a copy can be changed without touching the source. The
 * appliance type is NONE, and appliance statistics count only bound slaves, by their online state.
 */
package com.galmevo.hmsensor.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;

/**
 * 探测器信息：从设备公共信息，加上探测器状态、报警时间和通用告警，由 SDK 填充。
 * 各探测器模块的子类创建自己的从设备
 */
public abstract class HmSensorInfo extends McbSlaveInfo {
    /** 探测器状态 */
    public CLibHmSensor mSensor;
    /** 报警间隔与暂停报警 */
    public ClibMcbDetectorAlarmTime mAlarmTime;
    /** 通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** 支持 macbee V2（历史记录由网关上报） */
    public boolean mSupportMacbeeV2;
    /** 历史记录支持按索引查询 */
    public boolean mSupportHisIndex;

    public boolean isSupportMacbeeV2() {
        return mSupportMacbeeV2;
    }

    public boolean isSupportHisIndex() {
        return mSupportHisIndex;
    }

    @Override
    public HmSensorInfo clone() {
        HmSensorInfo info = (HmSensorInfo) super.clone();
        // A null from the parent clone is passed straight on, skipping the nested copies.
        if (info == null) {
            return null;
        }
        info.mSensor = mSensor == null ? null : mSensor.clone();
        // This clone declares a checked exception; a failure is only printed, and copying
        // continues with the common alarm info.
        try {
            info.mAlarmTime = mAlarmTime == null ? null : mAlarmTime.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
        return info;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // 未绑定的从设备不计入
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
