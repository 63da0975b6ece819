/*
 * Plugs the gas detector in through the module lifecycle. init collects copy information for four
 * SDK data classes, which getJniClass then hands out. run registers the GasSensorBranchSlave
 * branch and a device type whose devices get GasSensorInfo. The heat valve module also uses main
 * type 0x1e, so the extension type is what tells the two apart.
 */
package com.galmevo.gassensor;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.api.UiShareData;
import com.galmevo.gassensor.data.GasSensorInfo;
import com.galmevo.gassensor.dev.GasSensorBranchSlave;
import com.galmevo.hmsensor.data.CLibHmSensor;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 燃气探测器模块：登记燃气探测器（网关从设备）的设备类型、分组和 SDK 数据类
 */
public class GasSensorModule implements ModuleInterface {
    private static final String NAME = "module_gas_sensor";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 燃气探测器的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x69;

    /**
     * Empty until init runs; getJniClass returns this same list.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(GasSensorInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CLibHmSensor.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbDetectorAlarmTime.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(GasSensorBranchSlave.sBranchId, new GasSensorBranchSlave());
        // Each device matching main type SUB_TYPE with extension EXT_TYPE gets a new GasSensorInfo
        // from this anonymous type.
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new GasSensorInfo();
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
