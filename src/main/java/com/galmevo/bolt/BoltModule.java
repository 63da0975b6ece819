/*
 * Registers the electric handle lock with the shared device manager and hands its SDK data classes
 * to the native copy layer. init fills the list that getJniClass returns with BoltInfo and the
 * nested ClibBoltWiFi. run adds a device type keyed by main type 0x1e and extension 0x66. That is
 * the same main type as the bluetooth lock but a different extension, and the factory builds a new
 * BoltInfo on each call.
 */
package com.galmevo.bolt;

import com.galmevo.bolt.data.BoltInfo;
import com.galmevo.bolt.data.ClibBoltWiFi;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 电动执手锁模块：登记电动执手锁（网关从设备）的设备类型和 SDK 数据类
 */
public class BoltModule implements ModuleInterface {
    private static final String NAME = "module_mcb_bolt";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 电动执手锁的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x66;

    /**
     * Empty until init runs.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(BoltInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBoltWiFi.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new BoltInfo();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
