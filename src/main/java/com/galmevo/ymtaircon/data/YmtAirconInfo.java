/*
 * Device info for Ymt air units, filled by the SDK. It stores the status in mYmtStat and exposes
 * it through the inherited Kxm air-conditioner accessor. memberSequence orders the fields, clone
 * gives the copy its own status object, and createDevInterface wraps the info in a YmtAirconDev.
 */
package com.galmevo.ymtaircon.data;

import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.ymtaircon.dev.YmtAirconDev;

/**
 * Ymt 空调/新风/地暖（Wi-Fi 设备）信息：Kxm 空调信息加上 PM2.5、VOC、童锁等状态，由 SDK 填充
 */
public class YmtAirconInfo extends KxmAirconInfo {
    /** Ymt 设备状态 */
    public ClibYmtAirconStat mYmtStat;

    /**
     * The strings are field names, so renaming or adding a field means changing this list;
     * mYmtStat sits between mCommonInfo and mCmacInfo.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mYmtStat", "mCmacInfo", "mShortcutPower"};
    }

    @Override
    public ClibKxmAirconStat getAirconStat() {
        return mYmtStat;
    }

    @Override
    public YmtAirconInfo clone() {
        YmtAirconInfo info = (YmtAirconInfo) super.clone();
        // When super.clone gives null or there is no status, the copy is returned without a new
        // status object.
        if (info != null && mYmtStat != null) {
            // 状态全是基本类型，逐项拷贝即为独立副本
            ClibYmtAirconStat stat = new ClibYmtAirconStat();
            // A field added to ClibYmtAirconStat must also be copied here, or the clone keeps that
            // field's default value.
            stat.setOnoff(mYmtStat.isOnoff());
            stat.setWorkMode(mYmtStat.getWorkMode());
            stat.setSetTemp(mYmtStat.getSetTemp());
            stat.mRoomTemp = mYmtStat.mRoomTemp;
            stat.setFanSpeed(mYmtStat.getFanSpeed());
            stat.setEnergyCons(mYmtStat.isEnergyCons());
            stat.mChildLock = mYmtStat.mChildLock;
            stat.mRoomPm25 = mYmtStat.mRoomPm25;
            stat.mSettingPm25 = mYmtStat.mSettingPm25;
            stat.mVocValue = mYmtStat.mVocValue;
            stat.mFilterClean = mYmtStat.mFilterClean;
            info.mYmtStat = stat;
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new YmtAirconDev(this);
    }
}
