/*
 * Plugs the LEDE light into the device framework. init collects copy info for the four data
 * classes the native side fills, and getJniClass returns that list. run registers one main type
 * whose two extension types tell a LEDE light from a Magic light; ClibLedeLightInfo uses the Magic
 * value to pick the device class.
 */
package com.galmevo.ledelight;

import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.ClibLedeLightInfo;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * LEDE 灯模块：登记 LEDE / Magic WiFi 灯的设备类型和 SDK 数据类
 */
public class LedeLightModule implements ModuleInterface {
    private static final String NAME = "module_lede_light";
    /** LEDE 灯的主类型、LEDE 与 Magic 的扩展类型（本模块自己的编号） */
    public static final int SUB_TYPE = 0x58;
    /**
     * ClibLedeLightInfo compares the digest's extension type with EXT_TYPE_MAGIC; any other value,
     * including EXT_TYPE_LEDE, gives a LedeLightDev.
     */
    public static final int EXT_TYPE_LEDE = 1;
    public static final int EXT_TYPE_MAGIC = 2;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // The info class, the light data and both status classes it nests all need copy info.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLedeLightInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLedeLight.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(LedeLightOnStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The single inner array lists both extension types for SUB_TYPE.
        ShareData.sDataManager.addSupportDev(new LedeLightDevType(new int[] {SUB_TYPE},
                new int[][] {{EXT_TYPE_LEDE, EXT_TYPE_MAGIC}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
