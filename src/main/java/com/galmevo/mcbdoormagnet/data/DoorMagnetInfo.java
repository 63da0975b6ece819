/*
 * Combines the common slave data with the door state, the two auto-guard schedules, the alarm data
 * and two support flags. It creates a DoorMagnetSlave on request. clone() copies every nested
 * object, so a clone can be changed on its own.
 */
package com.galmevo.mcbdoormagnet.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 门磁信息：从设备公共信息，加上门磁状态、自动布防/撤防、告警，由 SDK 填充
 */
public class DoorMagnetInfo extends McbSlaveInfo {
    /** 门磁状态 */
    public ClibDoorMagnet mDoorMagnet;
    /** 自动布防 */
    public ClibAutoGuard mAutoGuardOn;
    /** 自动撤防 */
    public ClibAutoGuard mAutoGuardOff;
    /** 门磁告警 */
    public ClibMcbAlarmInfo mAlarmInfo;
    /** 通用告警 */
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    /** 支持 macbee V2（历史记录由网关上报） */
    public boolean mSupportMacbeeV2;
    /** 历史记录支持按索引查询 */
    public boolean mSupportHisIndex;

    /**
     * The inherited mDigest and mCommonInfo come first, then this class's fields in the order they
     * are declared.
     */
    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mDoorMagnet", "mAutoGuardOn",
                "mAutoGuardOff", "mAlarmInfo", "mCommAlarmInfo", "mSupportMacbeeV2", "mSupportHisIndex"};
        return sequence;
    }

    public boolean isSupportMacbeeV2() {
        return mSupportMacbeeV2;
    }

    public boolean isSupportHisIndex() {
        return mSupportHisIndex;
    }

    @Override
    public DoorMagnetInfo clone() {
        // The parent clone may return null, and then null is returned at once.
        DoorMagnetInfo info = (DoorMagnetInfo) super.clone();
        if (info == null) {
            return null;
        }
        // Each nested object is cloned when present and left null when absent. The two boolean
        // flags are already copied by the parent clone.
        info.mDoorMagnet = mDoorMagnet == null ? null : mDoorMagnet.clone();
        info.mAutoGuardOn = mAutoGuardOn == null ? null : mAutoGuardOn.clone();
        info.mAutoGuardOff = mAutoGuardOff == null ? null : mAutoGuardOff.clone();
        info.mAlarmInfo = mAlarmInfo == null ? null : mAlarmInfo.clone();
        info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new DoorMagnetSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        // Reports no appliance category, unlike the control box, which reports APPLIANCE.
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // 未绑定的从设备不计入
        if (isUnbindStat()) {
            return;
        }
        // The data gets only the online flag.
        data.setData(isOnline());
    }
}
