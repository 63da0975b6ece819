/*
 * Maps YS light subtypes to device info objects. The supported subtypes, 1 to 9, are passed to
 * DevExtraType, and createDevInfo turns each subtype into its ClibYs info object. Subtypes 1 and 3
 * share one info class, and any other value yields null.
 */
package com.galmevo.yslt.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevExtraType;
import com.galmevo.yslt.data.ClibYsBeltInfo;
import com.galmevo.yslt.data.ClibYsCOnlyInfo;
import com.galmevo.yslt.data.ClibYsLayerInfo;
import com.galmevo.yslt.data.ClibYsRgbCInfo;
import com.galmevo.yslt.data.ClibYsRgbOnlyInfo;
import com.galmevo.yslt.data.ClibYsRgbWcInfo;
import com.galmevo.yslt.data.ClibYsSwitchInfo;
import com.galmevo.yslt.data.ClibYsWcOnlyInfo;

/**
 * YS灯设备类型<br/>
 */
public class YsLightDevType extends DevExtraType {
    // 主类型
    public static final int ETYPE_YS_WIFI_LIGHT = 2;

    // 子类型
    public static final int SUBTYPE_YS_WIFI_LIGHT = 0x71;

    public YsLightDevType(int[] types, int[][] subTypes) {
        // This list names the subtypes this type handles, matching the cases in createDevInfo.
        super(types, subTypes, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
    }

    @Override
    public DevInfoInterface createDevInfo(int subType) {
        // Example: subtype 3 gives ClibYsRgbWcInfo, and subtype 9 gives ClibYsBeltInfo, which
        // YsBeltDev then casts to.
        switch (subType) {
            case 1:
            case 3:
                return new ClibYsRgbWcInfo();
            case 2:
                return new ClibYsWcOnlyInfo();
            case 4:
                return new ClibYsLayerInfo();
            case 5:
                return new ClibYsSwitchInfo();
            case 6:
                return new ClibYsCOnlyInfo();
            case 7:
                return new ClibYsRgbCInfo();
            case 8:
                return new ClibYsRgbOnlyInfo();
            case 9:
                return new ClibYsBeltInfo();
        }
        // Any subtype outside 1 to 9 returns null.
        return null;
    }

    @Override
    public DevInfoInterface createDevInfo() {
        // Without a subtype, no info object can be chosen, so this returns null.
        return null;
    }
}
