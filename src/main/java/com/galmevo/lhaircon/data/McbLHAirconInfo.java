/*
 * Holds one floor-heating gateway slave's data as the SDK fills it, copies that data deeply for
 * callers, creates its McbLHAirconSlave wrapper and reports it as a temperature-control appliance.
 * In the appliance summary a device counts as present when online and as active when online and
 * switched on. Unbound slaves are left out of the summary.
 */
package com.galmevo.lhaircon.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 地暖（网关从设备）信息：状态、定时、智能温控和快捷定时，由 SDK 填充
 */
public class McbLHAirconInfo extends McbSlaveInfo {
    /** 地暖状态 */
    public ClibLHAirconStat mStat;
    /** 定时信息 */
    public ClibLHAirconTimerInfo mTimerInfo;
    /** 智能温控 */
    public ClibCmacSCT mSmartTemp;
    /** 是否支持快捷定时 */
    public boolean mIsSupportShortcutPower;
    /** 快捷定时 */
    public ClibShortcutPower mShortcutPower;

    public static String[] memberSequence() {
        // Field names as strings in a fixed order; the compiler does not check them, so a renamed
        // field has to be renamed here too.
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mTimerInfo", "mSmartTemp",
                "mIsSupportShortcutPower", "mShortcutPower"};
    }

    @Override
    public McbLHAirconInfo clone() {
        McbLHAirconInfo info = (McbLHAirconInfo) super.clone();
        // super.clone may yield null, and in that case no sub-objects are copied.
        if (info == null) {
            return null;
        }
        try {
            // Each sub-object is cloned so the copy shares no mutable state with the original; if
            // one clone throws, the fields after it keep the references from the shallow copy.
            info.mStat = mStat == null ? null : mStat.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
            info.mSmartTemp = mSmartTemp == null ? null : mSmartTemp.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbLHAirconSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // 未绑定的从设备不计入
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
        // True only when the device is online and its status says on; a missing status counts as
        // off.
        data.setExtraData(isOnline() && mStat != null && mStat.mOnoff);
    }
}
