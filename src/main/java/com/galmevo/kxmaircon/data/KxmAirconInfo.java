/*
 * Holds the data of one Kxm air conditioner. clone deep-copies each sub-object, so a copy can be
 * changed without touching the live data. createDevInterface wraps this info in a KxmAirconDev.
 * The two DevAppliType methods report the temperature-control category and whether the unit is
 * online and switched on.
 */
package com.galmevo.kxmaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Kxm 空调（Wi-Fi 设备）信息：空调状态、通用空调信息和快捷定时，由 SDK 填充
 */
public class KxmAirconInfo extends WifiDevInfo {
    /** 空调状态 */
    public ClibKxmAirconStat mStat;
    /** 智能温控、温控曲线、儿童锁 */
    public ClibCmacInfo mCmacInfo;
    /** 快捷定时 */
    public ClibShortcutPower mShortcutPower;
    /** 定时开、关 */
    public ClibOnOffTimerInfo mTimerInfo;

    /**
     * Field names are given as strings: the inherited mDigest and mCommonInfo come first, then
     * this class's four fields. Renaming a field means editing this list too.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mCmacInfo", "mShortcutPower", "mTimerInfo"};
    }

    /** 空调状态，没有时为 null */
    public ClibKxmAirconStat getAirconStat() {
        return mStat;
    }

    @Override
    public KxmAirconInfo clone() {
        KxmAirconInfo info = (KxmAirconInfo) super.clone();
        // When the base clone gives null, null is passed on as the result.
        if (info == null) {
            return null;
        }
        // If one clone throws, that field and the ones after it keep what super.clone left in
        // them.
        try {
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
        // Each call makes a new KxmAirconDev over this same info object.
        return new KxmAirconDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        ClibKxmAirconStat stat = getAirconStat();
        // setData is the online flag. The extra flag also needs the status and its power flag; for
        // example, an online unit with no status gives true and false.
        data.setData(isOnline());
        data.setExtraData(isOnline() && stat != null && stat.isOnoff());
    }
}
