/*
 * Registers the formaldehyde sensor with the kit. init adds copy info for Ch2oInfo and
 * ClibCh2oStat to the list that getJniClass returns, so init must run before that list is read,
 * and a second init would add the entries again. run registers a device type matched by SUB_TYPE
 * with extended type EXT_TYPE, and its factory creates a new Ch2oInfo for each device.
 */
package com.galmevo.ch2o;

import com.galmevo.ch2o.data.Ch2oInfo;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 甲醛传感器模块：登记甲醛传感器（网关从设备）的设备类型和 SDK 数据类
 */
public class Ch2oModule implements ModuleInterface {
    private static final String NAME = "module_mcb_ch2o";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 甲醛传感器的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x64;

    /**
     * Filled by init and handed out as the same list object by getJniClass.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(Ch2oInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCh2oStat.class));
        // 0 is returned whatever the copy-info lookups yield.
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
                return new Ch2oInfo();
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
