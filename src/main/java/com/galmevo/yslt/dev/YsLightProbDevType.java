/*
 * Handles YS lights that report subtype 0. createDevInfo builds a plain ClibYsLightInfo whatever
 * subtype it is given, and the no-argument form returns null.
 */
package com.galmevo.yslt.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevExtraType;
import com.galmevo.yslt.data.ClibYsLightInfo;

/**
 * 未子类化的灯设备
 */

public class YsLightProbDevType extends DevExtraType {
    public YsLightProbDevType(int[] types, int[][] subTypes) {
        // Only subtype 0 is registered.
        super(types, subTypes, new int[]{0});
    }

    @Override
    public DevInfoInterface createDevInfo(int subType) {
        return new ClibYsLightInfo();
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return null;
    }
}
