/*
 * Plugs the Kxm air conditioner into the device framework. init collects the copy info for the two
 * data classes the native side fills, and getJniClass hands that same list out. run registers the
 * device type, built from SUB_TYPE and EXT_TYPES, with the shared data manager, so devices of that
 * type get KxmAirconInfo objects.
 */
package com.galmevo.kxmaircon;

import com.galmevo.kxmaircon.data.KxmAirconInfo;
import com.galmevo.kxmaircon.dev.KxmAirconDevType;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Kxm 空调模块：登记设备类型和 SDK 数据类
 */
public class KxmAirconModule implements ModuleInterface {
    private static final String NAME = "module_kxm_aircon";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 201;
    /** 扩展类型，空表示全部 */
    public static final int[] EXT_TYPES = new int[]{};

    /**
     * Filled by init and returned as the same list by getJniClass; each init call appends two more
     * entries.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Both the device info class and the status class it holds need copy info.
        mClassCopyInfos.add(JniUtil.getCopyInfo(KxmAirconInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibKxmAirconStat.class));
        // 0 reports a successful init.
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The single inner array pairs with the single main type; parallel arrays let one type
        // carry its own list of extension types.
        ShareData.sDataManager.addSupportDev(new KxmAirconDevType(new int[]{SUB_TYPE}, new int[][]{EXT_TYPES}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
