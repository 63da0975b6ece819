/*
 * SDK-filled data of one Lk air conditioner: common info plus status, common air-conditioner
 * extras, the shortcut timer and the on/off timers. clone copies each part deeply, and
 * createDevInterface wraps the data in an LkAirconDev. The appliance summary is based on the
 * online and power states.
 */
package com.galmevo.lkaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Lk 空调（Wi-Fi 设备）信息，由 SDK 填充
 */
public class LkAirconInfo extends WifiDevInfo {
    public ClibLkAirconStat mStat;
    public ClibCmacInfo mCmacInfo;
    public ClibShortcutPower mShortcutPower;
    /** 定时开、关 */
    public ClibOnOffTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        // Names in a fixed order that the compiler does not check; keep them in step with the
        // field names.
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mCmacInfo", "mShortcutPower", "mTimerInfo"};
    }

    @Override
    public LkAirconInfo clone() {
        LkAirconInfo info = (LkAirconInfo) super.clone();
        // No further copying is done when the base clone yields null.
        if (info == null) {
            return null;
        }
        try {
            // If one sub-clone throws, the later fields still point at the original's objects.
            info.mStat = mStat == null ? null : mStat.clone();
            info.mCmacInfo = mCmacInfo == null ? null : mCmacInfo.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new LkAirconDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
        // Counts as active only when online and powered on; a missing status counts as off.
        data.setExtraData(isOnline() && mStat != null && mStat.isOnoff());
    }
}
