/*
 * Device type factory whose only change from WunengDevType is that createDevInfo returns a fresh
 * WunengS8Info.
 */
package com.galmevo.wuneng.dev;

import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wuneng.data.WunengS8Info;

/**
 * S8 设备类型扩展
 */
public class WunengS8DevType extends WunengDevType {

    /**
     * Categories and product types are passed straight to the parent.
     */
    public WunengS8DevType(int[] categories, int[][] productType) {
        super(categories, productType);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new WunengS8Info();
    }
}
