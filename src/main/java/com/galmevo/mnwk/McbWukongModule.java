/*
 * Registers the gateway air conditioner companion. init records JNI copy info for McbWukongInfo
 * and the five data classes it contains. run adds the branch and a device type covering subtype
 * 0x1e with extension types 0xa0 and 0xa2. Both extension types create McbWukongInfo, which later
 * picks the slave class from the extension type.
 */
package com.galmevo.mnwk;

import com.galmevo.base.api.UiShareData;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.data.ClibMcbWkNormalStat;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.mnwk.dev.McbWukongBranch;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 网关悟空模块：登记网关下的悟空（红外空调伴侣，网关从设备）的设备类型和 SDK 数据类
 */
public class McbWukongModule implements ModuleInterface {
    private static final String NAME = "module_mcb_wukong";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 网关悟空的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0xa0;
    /** 带地址设置、无电池和方位的网关悟空（McbGlWukongSlave）的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE_GL = 0xa2;

    /**
     * Filled by init and returned as is by getJniClass.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // One entry per natively filled class: the info class first, then each nested class it
        // holds (normal stat, work stat, adjust data, shortcut power and timer info).
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbWukongInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkNormalStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkWorkStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbWkAdjust.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibShortcutPower.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibOnOffTimerInfo.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // The branch is registered under McbWukongSlave.BRANCH_ID, the id that bound slaves
        // return.
        UiShareData.sApiFactory.addBranchType(McbWukongSlave.BRANCH_ID, new McbWukongBranch());
        // An anonymous DevType is enough because only createDevInfo differs; both extension types
        // share it.
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE, EXT_TYPE_GL}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbWukongInfo();
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
