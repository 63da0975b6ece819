/*
 * Device info for one controller. createDevInterface wraps this info in an IFunsAcDev. clone
 * replaces the four config objects with their own clones.
 */
package com.galmevo.ifunsac.data;

import android.support.annotation.NonNull;

import com.galmevo.ifunsac.dev.IFunsAcDev;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * iFuns 路由/AP 控制器（Wi-Fi 设备）信息：状态、AP、DHCP、WAN 设置和中继开关，由 SDK 填充
 */
public class IFunsAcInfo extends WifiDevInfo {
    public ClibRouterStat mRouterStat;
    public ClibApConfig mApConfig;
    public ClibDHCPConfig mDhcpConfig;
    public ClibWanConfig mWanConfig;
    /** 中继是否打开 */
    public boolean mRepeatOn;

    public static String[] memberSequence() {
        // The first two names are not declared in this class. The rest follow this class's fields
        // in order.
        return new String[]{"mDigest", "mCommonInfo", "mRouterStat", "mApConfig", "mDhcpConfig",
                "mWanConfig", "mRepeatOn"};
    }

    @Override
    public IFunsAcInfo clone() {
        IFunsAcInfo info = (IFunsAcInfo) super.clone();
        // A null result from the parent clone is passed on as null.
        if (info == null) {
            return null;
        }
        // If any clone throws, the trace is printed and the info is still returned, with the
        // fields not yet replaced left as the parent clone set them. mRepeatOn, a primitive, needs
        // no step.
        try {
            info.mRouterStat = mRouterStat == null ? null : mRouterStat.clone();
            info.mApConfig = mApConfig == null ? null : mApConfig.clone();
            info.mDhcpConfig = mDhcpConfig == null ? null : mDhcpConfig.clone();
            info.mWanConfig = mWanConfig == null ? null : mWanConfig.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new IFunsAcDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        data.setData(isOnline());
    }
}
