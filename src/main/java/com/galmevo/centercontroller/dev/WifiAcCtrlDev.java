/*
 * The concrete Wi-Fi controller. It reads both its common Wi-Fi info and its controller stat from
 * the WifiAcCtrlInfo it was built with, and wraps each unit stat in a WifiSubCtrlAirconDev. Its
 * branch id ties it to the AcCtrlBranchDev registered under the same string.
 */
package com.galmevo.centercontroller.dev;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;
import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * Wi-Fi 中央空调控制器
 */
public class WifiAcCtrlDev extends AbsAcCtrlDev {
    /** 设备分支 ID */
    public static final String BRANCH_AC_CTRL = "branch.AcCtrl";

    private WifiAcCtrlInfo mInfo;

    public WifiAcCtrlDev(DevInfoInterface info) {
        super(info);
        // The cast expects a WifiAcCtrlInfo, which is what WifiAcCtrlInfo.createDevInterface
        // passes.
        mInfo = (WifiAcCtrlInfo) info;
    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Nullable
    @Override
    public ClibAcCtrlStat getAcCtrlStat() {
        return mInfo != null ? mInfo.mStat : null;
    }

    @Override
    protected AbsSubCtrlDev createSubCtrlDev(@NonNull ClibAcSubCtrlStat stat) {
        return new WifiSubCtrlAirconDev(this, stat);
    }

    @Override
    public String branchId() {
        return BRANCH_AC_CTRL;
    }
}
