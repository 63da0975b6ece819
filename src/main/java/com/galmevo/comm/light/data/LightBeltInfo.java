/*
 * State of a light belt: the common light fields plus one RGB element. The element is listed last
 * in memberSequence and copied separately in clone, so a copy does not share it with the original.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightRgb;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightBeltInfo extends BaseLight {
    public LightRgb mLightRgb = new LightRgb();

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightRgb"};
    }

    @Override
    public LightBeltInfo clone() throws CloneNotSupportedException {
        LightBeltInfo info = (LightBeltInfo) super.clone();
        info.mLightRgb = mLightRgb == null ? null : mLightRgb.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightRgb:" + mLightRgb;
    }
}
