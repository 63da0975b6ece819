/*
 * Registers the module's lighting device support with the app framework. init runs the native
 * module setup and collects copy descriptors for nine data classes. getJniClass hands that same
 * list back, so it stays empty until init has run, and it grows again on each further init call
 * because nothing clears it. run registers a parser factory for the "branch.ys.light" branch type
 * and two device-type handlers built from device type 113 with subtype 2. procCompatible and
 * release do nothing.
 */
package com.galmevo.yslt;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.yslt.data.ClibYsBeltInfo;
import com.galmevo.yslt.data.ClibYsCOnlyInfo;
import com.galmevo.yslt.data.ClibYsLayerInfo;
import com.galmevo.yslt.data.ClibYsLightInfo;
import com.galmevo.yslt.data.ClibYsRgbCInfo;
import com.galmevo.yslt.data.ClibYsRgbOnlyInfo;
import com.galmevo.yslt.data.ClibYsRgbWcInfo;
import com.galmevo.yslt.data.ClibYsSwitchInfo;
import com.galmevo.yslt.data.ClibYsWcOnlyInfo;
import com.galmevo.yslt.dev.YsBranchDev;
import com.galmevo.yslt.dev.YsLightDevType;
import com.galmevo.yslt.dev.YsLightProbDevType;

import java.util.ArrayList;

public class YsLightModule implements ModuleInterface {

    /**
     * Appended to only by init and returned as the same object by getJniClass, so callers share
     * this list rather than a copy.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();
    /**
     * Returned unchanged by moduleName as this module's identifier.
     */
    private final static String NAME = "module_ys";

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // 执行模块的JNI层初始化
        jniInitModule();

        // 分配支持android层的数据空间
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsLightInfo.class));
        // Descriptors are added one per data class; any new data class in this package needs its
        // own line here to take part in native copying.
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsSwitchInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsRgbWcInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsWcOnlyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsBeltInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsCOnlyInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsLayerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsRgbCInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibYsRgbOnlyInfo.class));

        return 0;
    }

    @Override
    public void procCompatible(String pre) {

    }

    @Override
    public void release() {
    }

    @Override
    public void run() {
        // 添加分支设备解析工厂
        UiShareData.sApiFactory.addBranchType("branch.ys.light", new YsBranchDev());

        // 添加对设备子类型分类的支持
        int[] dev_types = new int[]{ 113 };
        // Holds one row for the single entry of dev_types, and that row lists subtype 2.
        int[][] dev_subtypes = new int[][]{
                {2},
        };
        YsLightDevType ysLightType = new YsLightDevType(dev_types, dev_subtypes);
        ShareData.sDataManager.addSupportDev(ysLightType);
        // A second handler is built from the very same type and subtype arrays and registered
        // after the first.
        YsLightProbDevType ysLightProbType = new YsLightProbDevType(dev_types, dev_subtypes);
        ShareData.sDataManager.addSupportDev(ysLightProbType);
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }


    /**
     * Implemented in native code and called first in init, before any copy descriptor is
     * collected.
     */
    private static native int jniInitModule();

}
