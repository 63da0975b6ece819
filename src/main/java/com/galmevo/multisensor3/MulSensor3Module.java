/*
 * Registers the 3-in-1 sensor with the framework. init records the copy info for MulSensor3Info,
 * and getJniClass returns that list. run adds a device type that matches main type SUB_TYPE with
 * extension type EXT_TYPE and creates a MulSensor3Info for each match. The list stays empty until
 * init has run. The remaining lifecycle methods do nothing.
 */
package com.galmevo.multisensor3;

import com.galmevo.multisensor3.data.MulSensor3Info;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 三合一传感器模块：登记三合一传感器（烟雾、燃气、一氧化碳）（网关从设备）的设备类型和 SDK 数据类
 */
public class MulSensor3Module implements ModuleInterface {
    private static final String NAME = "module_mcb_3in1_sensor";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 三合一传感器的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x6a;

    /**
     * Filled only by init. Each init call appends, so calling it twice lists MulSensor3Info twice.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(MulSensor3Info.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // An anonymous DevType whose factory returns a new MulSensor3Info for each matched device.
        // The six-in-one module uses the same main type with a different extension type.
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new MulSensor3Info();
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
