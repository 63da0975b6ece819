/*
 * Plugs the gateway heat valve into the module lifecycle. init collects copy information for six
 * SDK data classes, which getJniClass later returns. run registers McbHeatValveDevType, so devices
 * with main type 0x1e and extension 0x52 get McbHeatValveInfo. The gas detector module uses the
 * same main type with a different extension.
 */
package com.galmevo.heatvalve;

import com.galmevo.heatvalve.data.ClibHeatValveStat;
import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.data.McbHeatValveInfo;
import com.galmevo.heatvalve.dev.McbHeatValveDevType;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 智能热阀模块：登记网关热阀（网关从设备）的设备类型和 SDK 数据类
 */
public class HeatValveModule implements ModuleInterface {
    private static final String NAME = "module_heat_valve";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 热阀的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x52;

    /**
     * Filled by init; getJniClass returns this list itself, which is empty if init has not run.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Covers the info class, its nested status and temperature classes, the timer classes and
        // the shortcut power class it holds.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHeatValveInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHeatValveStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHeatValveTemp.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibOnOffTimerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTimer.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibShortcutPower.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        ShareData.sDataManager.addSupportDev(new McbHeatValveDevType(new int[] {SUB_TYPE},
                new int[][] {{EXT_TYPE}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
