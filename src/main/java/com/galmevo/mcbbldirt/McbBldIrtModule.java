/*
 * Module entry for the Bluetooth IR remote slave. init registers the SDK data classes for native
 * copying and, if the kit UE event processor exists, hooks event 2235 for the channel cache. run
 * then registers the device type that builds McbBldIrtInfo, and also the linkage key-picker
 * generator. getJniClass returns the list that init fills, so the list is empty until init runs.
 */
package com.galmevo.mcbbldirt;

import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.mcbbldirt.data.ClibBldIrtChannel;
import com.galmevo.mcbbldirt.data.ClibBldIrtChannelItem;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.event.McbIrtChannelHook;
import com.galmevo.mcbbldirt.lnkg.BldIrtKeyGenerator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.KitUeEventProc;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 蓝牙红外遥控模块：登记网关下的蓝牙红外遥控（网关从设备）的设备类型和 SDK 数据类
 */
public class McbBldIrtModule implements ModuleInterface {
    private static final String NAME = "module_mcb_bld_irt";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 蓝牙红外遥控的扩展类型（本模块自己的编号） */
    public static final int EXT_TYPE = 0xa1;

    /**
     * Filled in init and returned as is by getJniClass.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbBldIrtInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtDev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtChannel.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibBldIrtChannelItem.class));
        // 家庭的通道列表更新 (事件 2235) 时刷新通道缓存
        BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(KitUeEventProc.NAME);
        // When that processor is not registered, no hook is added and init still returns 0.
        if (proc != null) {
            McbIrtChannelHook hook = new McbIrtChannelHook(NAME);
            hook.registerCareEvent(0, 2235);
            proc.addEventHook(hook);
        }
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Matches main type SUB_TYPE with the single extended type EXT_TYPE; the anonymous type
        // creates an empty info object for the SDK to fill.
        ShareData.sDataManager.addSupportDev(new DevType(new int[] {SUB_TYPE}, new int[][] {{EXT_TYPE}}) {
            @Override
            public DevInfoInterface createDevInfo() {
                return new McbBldIrtInfo();
            }
        });
        // 联动中红外转发按键的选择由本模块提供
        LnkgUiMediator.getInstance().registerDataGenerator(LnkgManifestCfgItemV2.UiType.BLD_IRT_KEY.ordinal(),
                new BldIrtKeyGenerator());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
