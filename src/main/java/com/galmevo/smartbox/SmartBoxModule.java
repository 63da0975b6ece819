/*
 * Plugs the smart box into the kit. init collects JNI copy descriptions for SmartBoxInfo and its
 * nested ClibSmartBox, and getJniClass hands that list out. run registers a device type for the
 * gateway sub type with the smart box extended type, so matching devices get a SmartBoxInfo.
 */
package com.galmevo.smartbox;

import com.galmevo.smartbox.data.ClibSmartBox;
import com.galmevo.smartbox.data.SmartBoxInfo;
import com.galmevo.smartbox.dev.SmartBoxDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 智能盒子模块：登记智能盒子（网关从设备，1 到 4 路）的设备类型和 SDK 数据类
 */
public class SmartBoxModule implements ModuleInterface {
    private static final String NAME = "module_smart_box";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 智能盒子的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x51;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(SmartBoxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSmartBox.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // SUB_TYPE is shared with the other gateway slave modules shown; only EXT_TYPE singles out
        // the smart box.
        ShareData.sDataManager.addSupportDev(new SmartBoxDevType(new int[] {SUB_TYPE},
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
