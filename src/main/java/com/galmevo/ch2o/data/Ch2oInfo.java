/*
 * Holds the common gateway-slave data plus the formaldehyde stat and turns it into the device
 * object. createDevInterface passes this info and mStat to McbCh2oSlave. clone copies mStat as
 * well, so a copy does not share it with the original.
 */
package com.galmevo.ch2o.data;

import android.support.annotation.NonNull;

import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 甲醛传感器信息：从设备公共信息加上甲醛状态，由 SDK 填充
 */
public class Ch2oInfo extends McbSlaveInfo {
    /** 浓度、报警标准和报警间隔 */
    public ClibCh2oStat mStat;

    public static String[] memberSequence() {
        // Names the fields as strings, inherited ones first, so renaming mStat means changing it
        // here too.
        return new String[] {"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public Ch2oInfo clone() {
        Ch2oInfo info = (Ch2oInfo) super.clone();
        // The null check lets a null from super.clone pass through unchanged.
        if (info != null) {
            info.mStat = mStat == null ? null : mStat.clone();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbCh2oSlave(this, mStat);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices leave data untouched; otherwise only the online flag is set.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
