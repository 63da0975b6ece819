/*
 * Plugs the water valve module into the framework. init starts the native side and records which
 * data classes are mapped for native exchange, getJniClass hands that list out, and run registers
 * the branch device builder and the supported device type. init must come before getJniClass,
 * since the list stays empty until init fills it.
 */
package com.galmevo.mcbwatervalve;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbwatervalve.data.ClibWaterValveStat;
import com.galmevo.mcbwatervalve.data.McbWaterValveInfo;
import com.galmevo.mcbwatervalve.dev.McbWaterValveBranchDev;
import com.galmevo.mcbwatervalve.dev.McbWaterValveDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbWaterValveModule implements ModuleInterface {

    private static final String NAME = "module_water_valve";

    private ArrayList<ClassCopyInfo> mClassCopyInfos;

    @Override
    public String moduleName() {
        return NAME;
    }

    private static native int jniInitModule();

    public McbWaterValveModule(){
        mClassCopyInfos = new ArrayList<ClassCopyInfo>();
    }

    @Override
    public int init() {
        // init returns 0 whatever jniInitModule returns.
        jniInitModule();

        // 添加SDK交互对象映射
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWaterValveStat.class));
        // Each call to init appends these two entries again, so calling it twice leaves duplicates
        // in the list.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbWaterValveInfo.class));

        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public void procCompatible(String desVersion) {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void run() {
        // 注册分支设备构造器
        UiShareData.sApiFactory.addBranchType("BranchDev.McbWaterValveSlave",
                new McbWaterValveBranchDev());
        // 添加支持的设备
        ShareData.sDataManager.addSupportDev(new McbWaterValveDevType(
                new int[] { 30 },
                new int[][] { new int[] { 247 } }));
    }
}
