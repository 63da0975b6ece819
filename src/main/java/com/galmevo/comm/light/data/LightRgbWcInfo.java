/*
 * State of a light with an RGB element and a two-channel colour-temperature element. Both follow
 * the common fields in memberSequence, RGB first, and clone copies each element separately, so a
 * copy shares neither object with the original.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightRgbWcInfo extends BaseLight {
    public LightRgb mLightRgb = new LightRgb();
    public LightWc mLightWc = new LightWc();

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightRgb", "mLightWc"};
    }

    @Override
    public LightRgbWcInfo clone() throws CloneNotSupportedException {
        LightRgbWcInfo info = (LightRgbWcInfo) super.clone();
        info.mLightRgb = mLightRgb == null ? null : mLightRgb.clone();
        info.mLightWc = mLightWc == null ? null : mLightWc.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightRgb:" + mLightRgb + ",mLightWc:" + mLightWc;
    }
}
