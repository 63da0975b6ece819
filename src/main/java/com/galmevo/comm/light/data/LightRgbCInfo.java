/*
 * State of a light with an RGB element and a single colour-temperature element. Both follow the
 * common fields in memberSequence, RGB first, and clone copies each of them, so the copy shares
 * neither with the original.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightC;
import com.galmevo.comm.light.data.element.LightRgb;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightRgbCInfo extends BaseLight {
    public LightRgb mLightRgb = new LightRgb();
    public LightC mLightC = new LightC();

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightRgb", "mLightC"};
    }

    @Override
    public LightRgbCInfo clone() throws CloneNotSupportedException {
        LightRgbCInfo info = (LightRgbCInfo) super.clone();
        info.mLightRgb = mLightRgb == null ? null : mLightRgb.clone();
        info.mLightC = mLightC == null ? null : mLightC.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightRgb:" + mLightRgb + ",mLightC:" + mLightC;
    }
}
