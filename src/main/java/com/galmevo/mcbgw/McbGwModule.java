/*
 * Registers the gateway module with the app framework through ModuleInterface. init calls the
 * native module setup and collects the JNI copy descriptions of the gateway data classes, which
 * getJniClass then returns. run registers the branch UI handlers, the supported gateway device
 * types, the slave upgrade helper and two bind failure events. release only unregisters the
 * upgrade helper. getJniClass returns the list that init fills, so it is empty if read before
 * init.
 */
package com.galmevo.mcbgw;

import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.GlobalEventHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.cben.data.CbenGwInfo;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Dev;
import com.galmevo.mcbgw.cben.data.ClibScmCb2Info;
import com.galmevo.mcbgw.cben.data.S0CbenGwInfo;
import com.galmevo.mcbgw.cben.dev.CbenGwBranchDev;
import com.galmevo.mcbgw.cben.dev.CbenGwDevType;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenDev;
import com.galmevo.mcbgw.cben.dev.McbGwS0CbenRmtDev;
import com.galmevo.mcbgw.cben.dev.McbS0DevType;
import com.galmevo.mcbgw.data.ClibG4GwInfo;
import com.galmevo.mcbgw.data.ClibGwVirtualRmt;
import com.galmevo.mcbgw.data.ClibHpGwInfo;
import com.galmevo.mcbgw.data.ClibHpGwPhone;
import com.galmevo.mcbgw.data.ClibLampRemote;
import com.galmevo.mcbgw.data.ClibLampRemoteKey;
import com.galmevo.mcbgw.data.ClibMcbBindLimit;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.data.ClibMcbDetectorAlarmTime;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibMcbGwGroup;
import com.galmevo.mcbgw.data.ClibMcbGwUpgrade;
import com.galmevo.mcbgw.data.ClibMcbSdlStat;
import com.galmevo.mcbgw.data.ClibMcbSearchRmt;
import com.galmevo.mcbgw.data.ClibMcbTypeItem;
import com.galmevo.mcbgw.data.ClibSlaveUpgrade;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbDefaultSlaveInfo;
import com.galmevo.mcbgw.data.McbGw4GInfo;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.data.McbGwS3Info;
import com.galmevo.mcbgw.data.McbGwS9Info;
import com.galmevo.mcbgw.data.McbIInfoGenerator;
import com.galmevo.mcbgw.dev.McbGw4GDevType;
import com.galmevo.mcbgw.dev.McbGwBranchDev;
import com.galmevo.mcbgw.dev.McbGwDevType;
import com.galmevo.mcbgw.dev.McbGwS10DevType;
import com.galmevo.mcbgw.dev.McbGwS3DevType;
import com.galmevo.mcbgw.dev.McbGwS5DevType;
import com.galmevo.mcbgw.dev.McbGwS9DevType;
import com.galmevo.mcbgw.dev.McbGwSdlDevType;
import com.galmevo.mcbgw.dev.McbUnboundBranchDev;
import com.galmevo.mcbgw.slaveupgrade.McbSlaveUpgradeHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.dev.DevType;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description： 网关模块管理对象
 */
public class McbGwModule implements ModuleInterface {
    /**
     * Shared by all module instances. addGroupDevGenerator appends to it, repeats included.
     */
    public static List<McbIInfoGenerator> sIDevInfoGeneratorList = new ArrayList<>();
    /**
     * Filled by init and handed out by getJniClass as this same list object.
     */
    private ArrayList<ClassCopyInfo> mClassCopyInfos;
    /**
     * Returned by moduleName as the module's identifier.
     */
    private static final String NAME = "module_macbee_gateway";

    public McbGwModule() {
        mClassCopyInfos = new ArrayList<>();
    }

    @Override
    public int init() {
        // The native setup runs before any copy description is built, and its return value is
        // ignored; init returns 0 in every case.
        jniInitModule();
        // Each entry is the JniUtil.getCopyInfo result for one data class. The list is appended to
        // without clearing, so a second init call duplicates every entry.
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbGw.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibGwVirtualRmt.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbGwGroup.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbGwUpgrade.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSlaveUpgrade.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbDetectorAlarmTime.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbSdlStat.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbBindLimit.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbTypeItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGwS3Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLampRemote.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLampRemoteKey.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGwS9Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHpGwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibHpGwPhone.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibG4GwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbGw4GInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUnionCtrlInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUnionCtrlRule.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibUnionCtrlDev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(S0CbenGwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibScmCb2Info.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibScmCb2Dev.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(CbenGwInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbCommRemote.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMcbSearchRmt.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(McbDefaultSlaveInfo.class));
        // Each init call registers one more LightVirtualRmtGenerator instance with McbGwS0CbenDev.
        McbGwS0CbenDev.addIDevUiGenerator(new McbGwS0CbenRmtDev.LightVirtualRmtGenerator());
        return 0;
    }

    /**
     * Every type is added to the supported device list. When needProbAdd is true, it is also
     * passed to addScTimeUncheckDev and addProbAddDirectType.
     */
    private void addSupportDev(DevType devType, boolean needProbAdd) {
        ShareData.sDataManager.addSupportDev(devType);
        if (needProbAdd) {
            ShareData.sDataManager.addScTimeUncheckDev(devType);
            ShareData.sDataManager.addProbAddDirectType(devType);
        }
    }

    @Override
    public void run() {
        // Each string key maps to a branch handler instance in the shared API factory.
        UiShareData.sApiFactory.addBranchType("branch.McbGwDev", new McbGwBranchDev());
        UiShareData.sApiFactory.addBranchType("branch.McbGwS0CbenDev", new CbenGwBranchDev());
        UiShareData.sApiFactory.addBranchType("branch.MacbeeUnbindSlave", new McbUnboundBranchDev());
        // 注册支持的网关设备类型
        addSupportDev(new McbGwDevType(new int[] {0x001e}, new int[][] {{0x0001, 0x0002, 0x0008}}), false);
        // Together with the call above, nine gateway types are registered. Each uses 0x001e as its
        // only first-array id and has its own nested id list. Only McbGwDevType and McbGw4GDevType
        // pass false and skip the two extra lists.
        addSupportDev(new McbGwS3DevType(new int[] {0x001e}, new int[][] {{0x0003, 0x0098, 0x0099}}), true);
        addSupportDev(new McbGwS9DevType(new int[] {0x001e}, new int[][] {{0x0068}}), true);
        addSupportDev(new McbGw4GDevType(new int[] {0x001e}, new int[][] {{0x0006}}), false);
        addSupportDev(new McbGwS10DevType(new int[] {0x001e}, new int[][] {{0x009d, 0x009f}}), true);
        addSupportDev(new McbGwS5DevType(new int[] {0x001e}, new int[][] {{0x0004, 0x00f5}}), true);
        addSupportDev(new McbS0DevType(new int[] {0x001e}, new int[][] {{0x00e6}}), true);
        addSupportDev(new CbenGwDevType(new int[] {0x001e}, new int[][] {{0x00b8}}), true);
        addSupportDev(new McbGwSdlDevType(new int[] {0x001e}, new int[][] {{0x00f0}}), true);
        // 从设备升级管理器注册
        ShareData.sUpgradeManager.registerMcbSlaveUpgrade(McbSlaveUpgradeHelper.getInstance());

        // Registers handlers for event codes 1765 and 1764, which show the bind limit toast and
        // the no-authorisation toast.
        registerBindFailEvent();
    }

    /**
     * 网关绑定从设备失败的全局事件注册
     */
    private void registerBindFailEvent() {
        // 网关绑定失败，数量超出限制
        GlobalEventHelper.getInstance().register(1765, new GlobalEventHelper.GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int event, int value) {
                // Both handlers skip the toast when there is no top fragment, and neither reads
                // the event or value arguments.
                if (GlobalEventHelper.getTopFragment() == null) {
                    return;
                }
                AlertToast.showAlert(ThemeManager.getString(R.string.mbgw_bind_max_limit));
            }
        });
        // 网关绑定失败，未授权绑定
        GlobalEventHelper.getInstance().register(1764, new GlobalEventHelper.GlobalEvent() {
            @Override
            public void onEventReceived(@NonNull GlobalEventHelper helper, int event, int value) {
                if (GlobalEventHelper.getTopFragment() == null) {
                    return;
                }
                AlertToast.showAlert(ThemeManager.getString(R.string.mbgw_bind_no_auth));
            }
        });
    }

    /**
     * Only unregisters the slave upgrade helper. The branch types, device types, event handlers
     * and JNI list are left as they are.
     */
    @Override
    public void release() {
        ShareData.sUpgradeManager.unregisterMcbSlaveUpgrade();
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    /**
     * No compatibility step is taken for any old version string.
     */
    @Override
    public void procCompatible(String oldVer) {
    }

    /**
     * Implemented in native code and called at the start of init.
     */
    private static native int jniInitModule();

    @Override
    public String moduleName() {
        return NAME;
    }

    /**
     * Appends the generator to the shared static list as given, so null or repeated generators are
     * added too.
     */
    public static void addGroupDevGenerator(McbIInfoGenerator generator) {
        sIDevInfoGeneratorList.add(generator);
    }
}
