/*
 * Carries one handle lock's state as filled in by the SDK: the common slave fields, the wireless
 * lock settings and the two push settings. memberSequence lists all six field names in order, so a
 * renamed or added field must be reflected there. createDevInterface wraps this object in a
 * McbBoltSlave that reads and writes these fields directly.
 */
package com.galmevo.bolt.data;

import android.support.annotation.NonNull;

import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 电动执手锁信息：从设备公共信息、无线开/关锁设置、布防推送和开锁超时推送，由 SDK 填充
 */
public class BoltInfo extends McbSlaveInfo {
    public ClibBoltWiFi mBoltWiFi;
    /** 布防推送 */
    public boolean mGuard;
    /** 开锁超时推送 */
    public boolean mUnlockTimeoutEnable;
    /** 开锁超时分钟数 */
    public byte mUnlockTimeout = 1;

    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo", "mBoltWiFi", "mGuard", "mUnlockTimeoutEnable",
                "mUnlockTimeout"};
    }

    @Override
    public BoltInfo clone() {
        BoltInfo info = (BoltInfo) super.clone();
        // Copies the wireless settings as well so edits on the clone do not reach this object; if
        // that copy throws, the trace is printed and the clone is still returned.
        if (info != null && mBoltWiFi != null) {
            try {
                info.mBoltWiFi = mBoltWiFi.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbBoltSlave(this);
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
