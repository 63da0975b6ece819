/*
 * Describes one switch panel device type by its main types, extension types and a kind. The kind
 * chooses which info object to create for a newly found device.
 */
package com.galmevo.switchpanel.dev;

import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.hk.SwitchPanelHkInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsSmartSocketInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 开关面板类设备类型（网关从设备）：按扩展类型创建普通面板、互控面板、风扇灯或智能插座的信息
 */
public class SwitchPanelDevType extends DevType {
    /** 面板种类 */
    public static final int KIND_PANEL = 0;
    public static final int KIND_HK = 1;
    public static final int KIND_FAN_LAMP = 2;
    public static final int KIND_SMART_SOCKET = 3;

    private final int mKind;

    public SwitchPanelDevType(int[] types, int[][] extTypes, int kind) {
        super(types, extTypes);
        mKind = kind;
    }

    @Override
    public DevInfoInterface createDevInfo() {
        switch (mKind) {
            case KIND_HK:
                return new SwitchPanelHkInfo();
            case KIND_FAN_LAMP:
                return new SwpnYsFanLampInfo();
            case KIND_SMART_SOCKET:
                return new SwpnYsSmartSocketInfo();
            // KIND_PANEL and any kind other than the three listed get a plain SwitchPanelInfo.
            default:
                return new SwitchPanelInfo();
        }
    }
}
