/*
 * Plugs the iFuns controller into the module framework in two steps. init collects copy
 * descriptors for four SDK data classes into the list that getJniClass hands out. run registers a
 * device type built on SUB_TYPE with the shared data manager, so the manager can create
 * IFunsAcInfo for that type. The remaining lifecycle hooks do nothing.
 */
package com.galmevo.ifunsac;

import com.galmevo.ifunsac.data.ClibApItem;
import com.galmevo.ifunsac.data.ClibApTemplateItem;
import com.galmevo.ifunsac.data.ClibRouterStat;
import com.galmevo.ifunsac.data.IFunsAcInfo;
import com.galmevo.ifunsac.dev.IFunsAcDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * iFuns 路由/AP 控制器模块：登记设备类型和 SDK 数据类
 */
public class IFunsAcModule implements ModuleInterface {
    private static final String NAME = "module_ifuns_ac";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 205;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Each call appends, so calling init twice lists every class twice. Before init,
        // getJniClass returns an empty list.
        mClassCopyInfos.add(JniUtil.getCopyInfo(IFunsAcInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibRouterStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibApItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibApTemplateItem.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        ShareData.sDataManager.addSupportDev(new IFunsAcDevType(new int[]{SUB_TYPE}, new int[][]{{}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
