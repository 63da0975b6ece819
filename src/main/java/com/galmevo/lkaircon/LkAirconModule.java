/*
 * Module entry for the Lk air conditioner. init collects copy descriptions of the info and status
 * classes, which getJniClass then hands out. run registers the device type for main type SUB_TYPE.
 */
package com.galmevo.lkaircon;

import com.galmevo.lkaircon.data.LkAirconInfo;
import com.galmevo.lkaircon.dev.LkAirconDevType;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Lk 空调模块：登记设备类型和 SDK 数据类
 */
public class LkAirconModule implements ModuleInterface {
    private static final String NAME = "module_lk_aircon";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 203;
    /** 扩展类型，空表示全部 */
    public static final int[] EXT_TYPES = new int[]{};

    /**
     * getJniClass returns this list itself, not a copy; calling init twice would add each class
     * twice.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(LkAirconInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLkAirconStat.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // One main type paired with a single extension array, which is empty.
        ShareData.sDataManager.addSupportDev(new LkAirconDevType(new int[]{SUB_TYPE}, new int[][]{EXT_TYPES}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
