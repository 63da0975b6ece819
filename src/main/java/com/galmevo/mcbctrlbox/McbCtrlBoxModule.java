/*
 * Registers control box support with the kit in the same way as the body sensor module. init adds
 * copy info for two data classes, which getJniClass returns. run registers a McbCtrlBoxDevType for
 * main type 0x1e and extension type 0x74. procCompatible and release do nothing.
 */
package com.galmevo.mcbctrlbox;

import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 控制盒模块：登记控制盒（网关从设备）的设备类型和 SDK 数据类
 */
public class McbCtrlBoxModule implements ModuleInterface {
    private static final String NAME = "module_ctrl_box";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 控制盒的扩展类型 */
    public static final int EXT_TYPE = 0x74;

    /**
     * Filled only by init; getJniClass returns this same instance.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbCtrlBoxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCtrlBoxStat.class));
        // Always reports 0.
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // One main type with a one-row extension table holding only EXT_TYPE.
        ShareData.sDataManager.addSupportDev(new McbCtrlBoxDevType(new int[] {SUB_TYPE},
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
