/*
 * Device info for a Wi-Fi central air conditioner controller. It carries the controller stat next
 * to the common Wi-Fi info, creates a WifiAcCtrlDev and reports the device as a
 * temperature-control appliance.
 */
package com.galmevo.centercontroller.data;

import android.support.annotation.NonNull;

import com.galmevo.centercontroller.dev.WifiAcCtrlDev;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Wi-Fi 中央空调控制器的信息，由 SDK 填充
 */
public class WifiAcCtrlInfo extends WifiDevInfo {
    public ClibAcCtrlStat mStat;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public WifiAcCtrlInfo clone() {
        WifiAcCtrlInfo info = (WifiAcCtrlInfo) super.clone();
        // super.clone may return null, and that null is passed on. Otherwise the stat is
        // deep-copied; if that throws, the copy keeps whatever mStat super.clone left.
        if (info != null && mStat != null) {
            try {
                info.mStat = mStat.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new WifiAcCtrlDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        boolean anyOn = false;
        if (mStat != null && mStat.mSubDevs != null) {
            for (ClibAcSubCtrlStat s : mStat.mSubDevs) {
                // Null unit entries are skipped, and a single powered unit is enough to set the
                // flag.
                anyOn |= s != null && s.mOnoff;
            }
        }
        data.setData(isOnline());
        // Extra data is true only when the controller is online and at least one unit is on.
        data.setExtraData(isOnline() && anyOn);
    }
}
