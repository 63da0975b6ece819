/*
 * Device type for the control box, built from tables of main and sub types. Each createDevInfo
 * call returns a fresh McbWunengInfo to hold that device's data.
 */
package com.galmevo.mcbwuneng.dev;

import com.galmevo.mcbwuneng.data.McbWunengInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

public class McbWunnegDevType extends DevType {

    /**
     * 单个控制盒子类型
     */
    public final static int SUBTYPE_MCB_WUNENG = 0x1E;
    /**
     * 86型控制盒extType
     */
    public final static int EXTTYPE_MCB_WUNENG_86 = 0x7C;

    public McbWunnegDevType(int[] mainTypes, int[][] subTypes) {
        super(mainTypes, subTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new McbWunengInfo();
    }
}
