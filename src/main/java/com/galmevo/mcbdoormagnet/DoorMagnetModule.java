/*
 * Module entry for the door magnet. init() collects the copy info for the info and data classes,
 * run() registers the device type with the data manager, and getJniClass() hands back the
 * collected list.
 */
package com.galmevo.mcbdoormagnet;

import com.galmevo.alarm.data.ClibMcbAlarmInfo;
import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbdoormagnet.data.ClibAutoGuard;
import com.galmevo.mcbdoormagnet.data.ClibDoorMagnet;
import com.galmevo.mcbdoormagnet.data.DoorMagnetInfo;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 门磁模块：登记门磁（网关从设备）的设备类型和 SDK 数据类
 */
public class DoorMagnetModule implements ModuleInterface {
    private static final String NAME = "module_door_magnet";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 门磁的扩展类型（36、43 支持自动布防） */
    public static final int[] EXT_TYPES = {0x24, 0x2b};

    /**
     * Filled only by init(). Calling init() more than once would add the same entries again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(DoorMagnetInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibDoorMagnet.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAutoGuard.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbAlarmInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        // Always reports 0.
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Registers one main type, SUB_TYPE, whose extension types are the EXT_TYPES array.
        ShareData.sDataManager.addSupportDev(new DoorMagnetDevType(new int[] {SUB_TYPE},
                new int[][] {EXT_TYPES}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        // Returns the list itself, not a copy.
        return mClassCopyInfos;
    }
}
