/*
 * Registers the light environment module. init runs the native module setup and collects copy info
 * for the four data classes, and getJniClass hands that list out. run registers a branch device
 * type and a supported device type with the shared managers. release and procCompatible do
 * nothing.
 */
package com.galmevo.mcblightenv;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.mcblightenv.dev.McbLightEnvBranchDev;
import com.galmevo.mcblightenv.dev.McbLightEnvDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbLightEnvModule implements ModuleInterface {

    private static final String MODEL_NAME = "module_light_env";

    /**
     * Filled by init, which appends four entries per call, so calling it twice doubles the list.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return MODEL_NAME;
    }

    @Override
    public int init() {
        // The native setup runs before the copy infos are gathered; its return value is ignored
        // and init returns 0.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbLightEnvInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLightEnvGp.class));
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public void procCompatible(String s) {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void run() {
        // 注册分支设备
        UiShareData.sApiFactory.addBranchType("branch.McbLightEnvSlave", new McbLightEnvBranchDev());

        // The device type is built from one int array and one nested int array and then added to
        // the data manager's supported devices.
        McbLightEnvDevType imager = new McbLightEnvDevType(
                new int[]{ 30 },
                new int[][]{ { 44 } });
        ShareData.sDataManager.addSupportDev(imager);
    }

    private static native int jniInitModule();
}
