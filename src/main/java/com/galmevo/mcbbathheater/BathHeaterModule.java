/*
 * Module entry for the bath heater, a gateway sub-device. init collects JNI copy info for the two
 * SDK data classes, which getJniClass returns. run registers a device type that matches main type
 * SUB_TYPE with extended type EXT_TYPE. The other lifecycle hooks do nothing.
 */
package com.galmevo.mcbbathheater;

import com.galmevo.mcbbathheater.data.BathHeaterInfo;
import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;
import com.galmevo.mcbbathheater.dev.BathHeaterDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 浴霸模块：登记浴室暖风机（网关从设备）的设备类型和 SDK 数据类
 */
public class BathHeaterModule implements ModuleInterface {
    private static final String NAME = "module_bath_heater";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 浴霸的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x53;

    /**
     * Filled by init, so getJniClass returns an empty list until init has run.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(BathHeaterInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBathHeaterStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The arrays are paired by index: main type SUB_TYPE at index 0 accepts the extended types
        // in row 0, here only EXT_TYPE.
        ShareData.sDataManager.addSupportDev(new BathHeaterDevType(new int[] {SUB_TYPE},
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
