/*
 * State of a single-colour-temperature light: the common fields plus one LightC element. The
 * element is listed last in memberSequence and copied separately in clone, so a copy does not
 * share it.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightC;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightCOnlyInfo extends BaseLight {
    public LightC mLightC = new LightC();

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightC"};
    }

    @Override
    public LightCOnlyInfo clone() throws CloneNotSupportedException {
        LightCOnlyInfo info = (LightCOnlyInfo) super.clone();
        info.mLightC = mLightC == null ? null : mLightC.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightC:" + mLightC;
    }
}
