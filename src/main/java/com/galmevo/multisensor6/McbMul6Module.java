/*
 * Registers the six-in-one sensor. init records copy info for four native data classes: device
 * info, sensor state, infrared state and common alarm info. getJniClass returns that list. run
 * first registers the infrared branch type under McbIrrtSlave.BRANCH_ID, then adds a
 * McbMul6DevType for main type SUB_TYPE with extension EXT_TYPE. The main type is the same as the
 * 3-in-1 module's, so only the extension type tells the two devices apart.
 */
package com.galmevo.multisensor6;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.api.UiShareData;
import com.galmevo.irrt.dev.McbIrrtBranch;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.multisensor6.data.McbMul6Stat;
import com.galmevo.multisensor6.dev.McbMul6DevType;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 六合一传感器模块：登记六合一（网关从设备）的设备类型和 SDK 数据类
 */
public class McbMul6Module implements ModuleInterface {
    private static final String NAME = "module_mul6";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 六合一的扩展类型 */
    public static final int EXT_TYPE = 0x5a;

    /**
     * Empty until init runs. Each init call appends all four entries again.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6Stat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbMul6IrStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommAlarmInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Registers a new McbIrrtBranch instance under the branch id owned by the infrared slave
        // class.
        UiShareData.sApiFactory.addBranchType(McbIrrtSlave.BRANCH_ID, new McbIrrtBranch());
        // The type arrays go straight to McbMul6DevType, which creates a McbMul6Info for each
        // match.
        ShareData.sDataManager.addSupportDev(new McbMul6DevType(new int[] {SUB_TYPE},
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
