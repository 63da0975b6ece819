/*
 * Registers the curtain module with the kit. init collects copy information for the three data
 * classes the native side fills, and getJniClass hands that list out. run adds one device type
 * that covers gateway slave main type 0x1e with extension types 0x54 and 0x55. Version
 * compatibility and release have no work to do.
 */
package com.galmevo.curtain;

import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.data.ClibCurtainRmt;
import com.galmevo.curtain.data.McbCurtainInfo;
import com.galmevo.curtain.dev.McbCurtainDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 窗帘模块：登记网关窗帘面板和电池窗帘（网关从设备）的设备类型和 SDK 数据类
 */
public class CurtainModule implements ModuleInterface {
    private static final String NAME = "module_curtain";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 窗帘面板、电池窗帘的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0x54;
    public static final int EXT_TYPE_BATTERY = 0x55;

    /**
     * Empty until init runs; getJniClass returns this same list object.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbCurtainInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCurtain.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCurtainRmt.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // A single device type object handles both the panel and the battery curtain;
        // McbCurtainInfo later tells them apart by extension type.
        ShareData.sDataManager.addSupportDev(new McbCurtainDevType(new int[] {SUB_TYPE},
                new int[][] {{EXT_TYPE, EXT_TYPE_BATTERY}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
