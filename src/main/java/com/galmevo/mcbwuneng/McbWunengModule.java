/*
 * Registers the control box with the framework. init records the JNI copy info for McbWunengInfo
 * in a list that getJniClass returns. run adds the device type and the branch that groups these
 * devices. The device type covers one subtype with two extension types: this module's own 0x56 and
 * the 86 type.
 */
package com.galmevo.mcbwuneng;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mcbwuneng.data.McbWunengInfo;
import com.galmevo.mcbwuneng.dev.McbWunnegBranchSlave;
import com.galmevo.mcbwuneng.dev.McbWunnegDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 网关控制盒模块：登记控制盒（网关从设备）的设备类型、分组和 SDK 数据类
 */
public class McbWunengModule implements ModuleInterface {
    private static final String NAME = "module_mcb_wuneng";
    /** 单路控制盒的扩展类型（本模块自己的编号）；86 型见 McbWunnegDevType */
    public static final int EXTTYPE_MCB_WUNENG = 0x56;

    /**
     * Filled by init. getJniClass returns this same list, so it is empty before init runs.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbWunengInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Any device with this subtype and either extension type is handled by McbWunnegDevType.
        ShareData.sDataManager.addSupportDev(new McbWunnegDevType(
                new int[] {McbWunnegDevType.SUBTYPE_MCB_WUNENG},
                new int[][] {{EXTTYPE_MCB_WUNENG, McbWunnegDevType.EXTTYPE_MCB_WUNENG_86}}));
        // Registered under McbWunnegBranchSlave.sBranchId, which is the id McbWunengSlave.branchId
        // returns for bound devices.
        UiShareData.sApiFactory.addBranchType(McbWunnegBranchSlave.sBranchId, new McbWunnegBranchSlave());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
