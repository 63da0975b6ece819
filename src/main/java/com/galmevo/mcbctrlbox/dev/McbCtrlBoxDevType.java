/*
 * Device type for the control box. Its only job is to create a fresh McbCtrlBoxInfo for each
 * device of this type.
 */
package com.galmevo.mcbctrlbox.dev;

import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 控制盒的设备类型（网关从设备）
 */
public class McbCtrlBoxDevType extends DevType {
    public McbCtrlBoxDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        // Each call returns a new, empty info object.
        return new McbCtrlBoxInfo();
    }
}
