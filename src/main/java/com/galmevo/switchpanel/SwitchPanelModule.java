/*
 * Registers the switch panel device family with the kit. init collects JNI copy info for the six
 * SDK data classes. run adds the branch handler, four supported device types and the circuit-count
 * generator for DHX linkage controls; the four types share SUB_TYPE and differ only by extension
 * type. The same SwitchPanelDevType class serves all four entries, and its kind constant decides
 * which info object is created, so each extension type maps to one info class. getJniClass returns
 * the list that init fills, so the list stays empty until init has run.
 */
package com.galmevo.switchpanel;

import com.galmevo.base.api.UiShareData;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.switchpanel.data.ClibSwitchPanel;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.hk.ClibSwitchHkKey;
import com.galmevo.switchpanel.data.hk.SwitchPanelHkInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsSmartSocketInfo;
import com.galmevo.switchpanel.dev.SwitchPanelBranchSlave;
import com.galmevo.switchpanel.dev.SwitchPanelDevType;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.lnkg.CircuitCountGenerator;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 开关面板模块：登记开关面板类设备（普通面板、互控面板、风扇灯、智能插座）的类型、分组、
 * SDK 数据类，以及联动中单火线（DHX）控件的路数数据生成器
 */
public class SwitchPanelModule implements ModuleInterface {
    private static final String NAME = "module_switch_panel";
    /** 网关从设备的主类型 */
    public static final int SUB_TYPE = 0x1e;
    /** 扩展类型：普通面板、互控面板、风扇灯、智能插座 */
    public static final int EXT_TYPE_PANEL = 0x70;
    public static final int EXT_TYPE_HK = 0x71;
    public static final int EXT_TYPE_FAN_LAMP = 0x72;
    public static final int EXT_TYPE_SMART_SOCKET = 0x73;

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // Both the info classes and the nested Clib state classes are listed. SwitchPanelInfo and
        // its subclasses carry a ClibSwitchPanel, and SwitchPanelHkInfo carries ClibSwitchHkKey
        // arrays.
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwitchPanelInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwitchPanelHkInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwpnYsFanLampInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(SwpnYsSmartSocketInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSwitchPanel.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibSwitchHkKey.class));
        return 0;
    }

    @Override
    public void procCompatible(String preVersionName) {
    }

    @Override
    public void run() {
        // Bound panels report SwitchPanelSlave.BRANCH_ID as their branch id, so this lets the
        // factory group them under a SwitchPanelBranchSlave.
        UiShareData.sApiFactory.addBranchType(SwitchPanelSlave.BRANCH_ID, new SwitchPanelBranchSlave());
        // Every entry below uses this same main type array; only the extension type and the kind
        // change.
        int[] types = {SUB_TYPE};
        ShareData.sDataManager.addSupportDev(new SwitchPanelDevType(types,
                new int[][] {{EXT_TYPE_PANEL}}, SwitchPanelDevType.KIND_PANEL));
        ShareData.sDataManager.addSupportDev(new SwitchPanelDevType(types,
                new int[][] {{EXT_TYPE_HK}}, SwitchPanelDevType.KIND_HK));
        ShareData.sDataManager.addSupportDev(new SwitchPanelDevType(types,
                new int[][] {{EXT_TYPE_FAN_LAMP}}, SwitchPanelDevType.KIND_FAN_LAMP));
        ShareData.sDataManager.addSupportDev(new SwitchPanelDevType(types,
                new int[][] {{EXT_TYPE_SMART_SOCKET}}, SwitchPanelDevType.KIND_SMART_SOCKET));
        // 联动中单火线控件的路数由开关面板提供
        LnkgUiMediator.getInstance().registerDataGenerator(LnkgManifestCfgItemV2.UiType.DHX.ordinal(),
                new CircuitCountGenerator());
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
