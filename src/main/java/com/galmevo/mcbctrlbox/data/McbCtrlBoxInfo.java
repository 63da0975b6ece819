/*
 * Holds the common slave-device data plus the control box state, and turns it into the device
 * object and the appliance-type data. clone() also copies the state object, so a copy can be
 * changed without touching the original.
 */
package com.galmevo.mcbctrlbox.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 控制盒信息：从设备公共信息加上控制盒状态，由 SDK 填充
 */
public class McbCtrlBoxInfo extends McbSlaveInfo {
    /** 控制盒状态，没有数据时为 null */
    public ClibCtrlBoxStat mStat;

    public static String[] memberSequence() {
        // The inherited mDigest and mCommonInfo are listed before mStat.
        return new String[] {"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public McbCtrlBoxInfo clone() {
        // The parent clone may return null, and then null is passed back unchanged.
        McbCtrlBoxInfo info = (McbCtrlBoxInfo) super.clone();
        if (info != null && mStat != null) {
            info.mStat = mStat.clone();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbCtrlBoxSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound slaves add nothing to the appliance data. All others report only their online
        // flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
