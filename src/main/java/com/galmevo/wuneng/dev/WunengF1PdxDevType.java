/*
 * Device type factory whose only change from WunengDevType is that createDevInfo returns a fresh
 * WunengF1PdxInfo.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wuneng.data.WunengF1PdxInfo;

/**
 * F1 Pdx 设备类型扩展类
 */
public class WunengF1PdxDevType extends WunengDevType {

    /**
     * Categories and product types are passed straight to the parent.
     */
    public WunengF1PdxDevType(int[] categories, int[][] productType) {
        super(categories, productType);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new WunengF1PdxInfo();
    }

}
