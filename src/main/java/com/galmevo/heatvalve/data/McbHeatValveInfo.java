/*
 * Gateway heat valve data as filled by the SDK. It creates McbHeatValveSlave as its device object
 * and reports online state unless the valve is unbound.
 */
package com.galmevo.heatvalve.data;

import android.support.annotation.NonNull;

import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关热阀信息：从设备公共信息、热阀状态、定时、快捷定时开关，由 SDK 填充
 */
public class McbHeatValveInfo extends McbSlaveInfo {
    public ClibHeatValveStat mStat;
    public ClibOnOffTimerInfo mTimerInfo;
    public ClibShortcutPower mShortcutPower;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mTimerInfo", "mShortcutPower"};
    }

    @Override
    public McbHeatValveInfo clone() {
        // Passes on a null from the parent clone without going further.
        McbHeatValveInfo info = (McbHeatValveInfo) super.clone();
        if (info == null) {
            return null;
        }
        // Status, timer and shortcut data are cloned one by one. If either the timer or the
        // shortcut clone throws, the whole copy is dropped and null is returned.
        info.mStat = mStat == null ? null : mStat.clone();
        try {
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbHeatValveSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound valve leaves data untouched; otherwise only the online flag is set.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
