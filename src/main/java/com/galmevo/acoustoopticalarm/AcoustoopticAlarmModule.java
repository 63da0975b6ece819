/*
 * Registers the acoustooptic alarm with the kit. init() records JNI copy info for the info and
 * status classes, and getJniClass() hands that same list back. run() adds a device type built from
 * main type SUB_TYPE and extension type EXT_TYPE to the shared data manager.
 */
package com.galmevo.acoustoopticalarm;

import com.galmevo.acoustoopticalarm.data.AcoustoopticAlarmInfo;
import com.galmevo.acoustoopticalarm.data.ClibAcoustoopticStat;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 声光报警器模块：登记声光报警器（网关从设备）的设备类型和 SDK 数据类
 */
public class AcoustoopticAlarmModule implements ModuleInterface {
    private static final String NAME = "module_acoustooptic_alarm";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 声光报警器的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x57;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Each call appends, so calling init() twice would list both classes twice.
        mClassCopyInfos.add(JniUtil.getCopyInfo(AcoustoopticAlarmInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibAcoustoopticStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        ShareData.sDataManager.addSupportDev(new AcoustoopticAlarmDevType(new int[] {SUB_TYPE},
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
