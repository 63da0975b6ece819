/*
 * Registers this air conditioner module with the kit. init runs the native module setup and
 * records the copy info for McbHEAirconInfo, which getJniClass then hands back. run builds an
 * HEAirconDevType from one slave type and one channel list and adds it to the shared data manager.
 * moduleName returns a fixed key, and procCompatible and release do nothing.
 */
package com.galmevo.mcbheaircon;

import com.galmevo.mcbheaircon.data.McbHEAirconInfo;
import com.galmevo.mcbheaircon.dev.HEAirconDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbHEAirconModule implements ModuleInterface {

    private static final String MODEL_NAME = "module_mcb_he_aircon";

    /**
     * Filled only by init, and each init call appends another entry, so calling init twice leaves
     * duplicates.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return MODEL_NAME;
    }

    @Override
    public int init() {
        jniInitModule();
        // 添加数据类复制信息
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbHEAirconInfo.class));
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public void run() {
        // 添加网关设备模块支持的协议
        int[] matSlaveType = new int[]{
                30
        };
        // 添加网关设备模块支持的数据通道
        int[][] matChannelTypes = new int[][]{{149}};
        HEAirconDevType devType = new HEAirconDevType(matSlaveType, matChannelTypes);

        ShareData.sDataManager.addSupportDev(devType);
    }

    @Override
    public void procCompatible(String compatible) {

    }

    @Override
    public void release() {

    }

    private static native int jniInitModule();
}
