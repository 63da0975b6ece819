/*
 * Plugs the smart-socket module into the kit. init collects the JNI copy descriptions for every
 * data class the native SDK fills, and getJniClass hands out that same list. run registers three
 * device types under the one Wi-Fi type code, split by extended type. The plain socket and S10
 * share one type, S8 has its own, and the F1 distribution box has its own. moduleName gives the
 * key the module is known by.
 */
package com.galmevo.wuneng;

import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wuneng.data.WunengF1PdxInfo;
import com.galmevo.wuneng.data.WunengInfo;
import com.galmevo.wuneng.data.WunengS8Info;
import com.galmevo.wuneng.dev.WunengDevType;
import com.galmevo.wuneng.dev.WunengF1PdxDevType;
import com.galmevo.wuneng.dev.WunengS8DevType;

import java.util.ArrayList;

/**
 * 万能插座模块：登记插座、S8、S10 和 F1 配电箱的设备类型和 SDK 数据类
 */
public class WunengModule implements ModuleInterface {
    private static final String NAME = "module_wuneng";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 210;
    /** 扩展类型：普通插座、S8、S10、F1 配电箱 */
    public static final int EXT_PLUG = 1;
    /**
     * The numbers are matched against the device digest's extended type; 0xF1 is 241.
     */
    public static final int EXT_S8 = 8;
    public static final int EXT_S10 = 10;
    public static final int EXT_F1_PDX = 0xF1;

    /**
     * Built by init and returned as is by getJniClass; each call to init appends another full set,
     * so calling it twice leaves duplicates.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // WunengInfo and both subclasses are registered, along with each nested class they carry
        // (electric statistics and its ElecStat, message config, on/off timer info and single
        // timer), so the native side can copy all of them.
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengS8Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(WunengF1PdxInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ElectricInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ElectricInfo.ElecStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMsgConfig.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibOnOffTimerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibTimer.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Ext types 1 and 10 share WunengDevType because both use WunengInfo, and
        // WunengInfo.createDevInterface later tells S10 apart. S8 and F1 each get their own type
        // so their wider info classes are created.
        ShareData.sDataManager.addSupportDev(new WunengDevType(new int[]{SUB_TYPE},
                new int[][]{{EXT_PLUG, EXT_S10}}));
        ShareData.sDataManager.addSupportDev(new WunengS8DevType(new int[]{SUB_TYPE},
                new int[][]{{EXT_S8}}));
        ShareData.sDataManager.addSupportDev(new WunengF1PdxDevType(new int[]{SUB_TYPE},
                new int[][]{{EXT_F1_PDX}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
