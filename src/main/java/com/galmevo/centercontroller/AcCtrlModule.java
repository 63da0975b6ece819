/*
 * Registers the Wi-Fi central air conditioner controller with the app. init collects JNI copy
 * descriptions for the three SDK data classes, getJniClass hands that list out, and run adds the
 * device branch and the supported device type for type code 204. getJniClass returns the list that
 * init filled, so the list is empty until init has been called.
 */
package com.galmevo.centercontroller;

import com.galmevo.base.api.UiShareData;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.data.ClibAcSubCtrlStat;
import com.galmevo.centercontroller.data.WifiAcCtrlInfo;
import com.galmevo.centercontroller.dev.AcCtrlBranchDev;
import com.galmevo.centercontroller.dev.WifiAcCtrlDev;
import com.galmevo.centercontroller.dev.WifiAcCtrlDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 中央空调控制器模块：登记 Wi-Fi 控制器的设备类型、分组和 SDK 数据类
 */
public class AcCtrlModule implements ModuleInterface {
    private static final String NAME = "module_ac_ctrl";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 204;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // WifiAcCtrlInfo holds a ClibAcCtrlStat, which holds ClibAcSubCtrlStat entries, so all
        // three levels are listed.
        mClassCopyInfos.add(JniUtil.getCopyInfo(WifiAcCtrlInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcCtrlStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcSubCtrlStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(WifiAcCtrlDev.BRANCH_AC_CTRL, new AcCtrlBranchDev());
        // The device type matches SUB_TYPE with a single empty extension-type array and creates a
        // WifiAcCtrlInfo for each such device.
        ShareData.sDataManager.addSupportDev(new WifiAcCtrlDevType(new int[]{SUB_TYPE}, new int[][]{{}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
