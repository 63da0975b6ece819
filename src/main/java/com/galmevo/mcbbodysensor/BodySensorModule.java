/*
 * Registers body sensor support with the kit. init adds copy info for three data classes to a
 * list, and getJniClass returns that list. run registers a BodySensorDevType for main type 0x1e
 * and extension type 0x22; that type creates a BodySensorInfo for each matching device.
 * procCompatible and release do nothing.
 */
package com.galmevo.mcbbodysensor;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbbodysensor.data.ClibHumanSensor;
import com.galmevo.mcbbodysensor.dev.BodySensorDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 人体传感器模块：登记人体传感器（网关从设备）的设备类型和 SDK 数据类
 */
public class BodySensorModule implements ModuleInterface {
    private static final String NAME = "module_body_sensor";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 人体传感器的扩展类型 */
    public static final int EXT_TYPE = 0x22;

    /**
     * Filled only by init. getJniClass returns this same list instance, not a copy.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(BodySensorInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHumanSensor.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        // Always reports 0; a failing getCopyInfo is not checked here.
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // One main type with a one-row extension table holding only EXT_TYPE.
        ShareData.sDataManager.addSupportDev(new BodySensorDevType(new int[] {SUB_TYPE},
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
