/*
 * Plugs the SOS button into the kit. init gathers JNI copy descriptions for SosInfo, its
 * CLibSosState, and two shared sensor and alarm classes, and getJniClass returns them. run
 * registers a SosDevType for the gateway sub type with the SOS extended type, so such devices get
 * a SosInfo.
 */
package com.galmevo.sos;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.hmsensor.data.CLibHmSensor;
import com.galmevo.sos.data.CLibSosState;
import com.galmevo.sos.data.SosInfo;
import com.galmevo.sos.dev.SosDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 求救器模块：登记求救器（网关从设备）的设备类型和 SDK 数据类
 */
public class SosModule implements ModuleInterface {
    private static final String NAME = "module_sos";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 求救器的扩展类型 */
    public static final int EXT_TYPE = 0x26;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(SosInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibSosState.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibHmSensor.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Shares SUB_TYPE 0x1e with the other gateway slave modules shown; only EXT_TYPE sets it
        // apart.
        ShareData.sDataManager.addSupportDev(new SosDevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
