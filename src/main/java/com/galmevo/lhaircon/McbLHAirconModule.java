/*
 * Sets up the LH aircon module for the host framework. init first runs native setup and then fills
 * a list of copy descriptors for four data classes, and getJniClass hands that same list out. run
 * registers the group branch type and adds one supported device type to the shared data manager.
 * getJniClass returns an empty list until init has run, because only init fills it.
 */
package com.galmevo.lhaircon;

import com.galmevo.base.api.UiShareData;
import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.lhaircon.data.ClibLHAirconTimer;
import com.galmevo.lhaircon.data.ClibLHAirconTimerInfo;
import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.lhaircon.dev.McbLHAirconBranch;
import com.galmevo.lhaircon.dev.McbLHAirconDevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

public class McbLHAirconModule implements ModuleInterface {

    /** 本模块模块名字 */
    private static final String MODEL_NAME = "module_mcb_lh_aircon";

    /**
     * Only init appends to this list, adding four descriptors per call, so a second init call
     * leaves eight entries.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return MODEL_NAME;
    }

    @Override
    public int init() {
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbLHAirconInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLHAirconTimerInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLHAirconTimer.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLHAirconStat.class));
        return 0;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    /**
     * This method does nothing, so the descriptors gathered by init stay in the list after
     * release.
     */
    @Override
    public void release() {

    }

    @Override
    public void run() {
        UiShareData.sApiFactory.addBranchType("branch.LHAirconSlave", new McbLHAirconBranch());
        McbLHAirconDevType devType = new McbLHAirconDevType(new int[]{0x1e}, new int[][]{{0xee, 0xf4}});
        ShareData.sDataManager.addSupportDev(devType);
    }

    @Override
    public void procCompatible(String moduleName) {
    }

    private static native int jniInitModule();
}
