/*
 * Information object for one LEDE WiFi light. clone copies the light data and the timer info.
 * createDevInterface picks LedeLightDev or MagicLightDev from the digest's extension type. The
 * DevAppliType methods report the lighting category, whether the light is online, and whether it
 * is lit.
 */
package com.galmevo.ledelight.data;

import android.support.annotation.NonNull;

import com.galmevo.ledelight.LedeLightModule;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * LEDE WiFi 灯信息：公共 WiFi 信息和灯的数据，由 SDK 填充。Magic 灯创建 MagicLightDev。
 */
public class ClibLedeLightInfo extends WifiDevInfo {
    public ClibLedeLight mLedeLight;
    /** 定时开、关 (设备标签页的定时选项卡) */
    public ClibOnOffTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        // The inherited mDigest and mCommonInfo come first, then this class's two fields.
        return new String[]{"mDigest", "mCommonInfo", "mLedeLight", "mTimerInfo"};
    }

    @Override
    public ClibLedeLightInfo clone() {
        ClibLedeLightInfo info = (ClibLedeLightInfo) super.clone();
        // ClibLedeLight.clone handles its own exception and returns null when it fails.
        info.mLedeLight = mLedeLight == null ? null : mLedeLight.clone();
        try {
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // A missing digest falls back to LedeLightDev.
        if (mDigest != null && mDigest.mExttype == LedeLightModule.EXT_TYPE_MAGIC) {
            return new MagicLightDev(this);
        }
        return new LedeLightDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.LIGHTING;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
        // Lit only when the light is online and both the light data and its status exist; a
        // missing link gives false.
        data.setExtraData(isOnline() && mLedeLight != null && mLedeLight.mStat != null
                && mLedeLight.mStat.mOnoff);
    }
}
