/*
 * Plugs Wukong device support into the app's module system. init adds JNI copy info for WukongInfo
 * and each Wukong data class to a list, and getJniClass hands back that same list. run registers
 * WukongBranch under WukongDev.BRANCH_ID and a WukongDevType for main type SUB_TYPE with ext types
 * EXT_TYPE_WUKONG and EXT_TYPE_ENH. procCompatible and release do nothing.
 */
package com.galmevo.wukong;

import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukong.data.ClibWukongAdjust;
import com.galmevo.wukong.data.ClibWukongElec;
import com.galmevo.wukong.data.ClibWukongIr;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.data.ClibWukongIrPanel;
import com.galmevo.wukong.data.ClibWukongLed;
import com.galmevo.wukong.data.ClibWukongSmart;
import com.galmevo.wukong.data.ClibWukongStat;
import com.galmevo.wukong.data.WukongInfo;
import com.galmevo.wukong.dev.WukongBranch;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.dev.WukongDevType;

import java.util.ArrayList;

/**
 * 悟空（Wi-Fi 空调伴侣）模块：登记悟空和增强型悟空（"eh_wukong"）的设备类型和 SDK 数据类
 */
public class WukongModule implements ModuleInterface {
    private static final String NAME = "module_wukong";
    /** Wi-Fi 设备主类型（本模块自己的类型码） */
    public static final int SUB_TYPE = 206;
    /** 扩展类型：悟空，增强型悟空（带温湿度） */
    public static final int EXT_TYPE_WUKONG = 1;
    /**
     * Ext type 2 makes WukongInfo.createDevInterface build a WukongENHDev instead of a plain
     * WukongDev.
     */
    public static final int EXT_TYPE_ENH = 2;

    /**
     * init appends to this list without clearing it, so each extra init call adds a second copy of
     * every entry; getJniClass returns the list object itself, not a copy.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // One entry per data class; a Wukong data class missing from these lines is missing from
        // the list that getJniClass returns.
        mClassCopyInfos.add(JniUtil.getCopyInfo(WukongInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongIr.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongIrPanel.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongIrKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongLed.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongSmart.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongAdjust.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibWukongElec.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType(WukongDev.BRANCH_ID, new WukongBranch());
        // One main type, 206, is paired with a single inner array holding ext types 1 and 2, so
        // both plain and enhanced devices fall under this type.
        ShareData.sDataManager.addSupportDev(new WukongDevType(new int[]{SUB_TYPE},
                new int[][]{{EXT_TYPE_WUKONG, EXT_TYPE_ENH}}));
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
