/*
 * State of a colour-temperature-only light: the common fields plus one LightWc element. The
 * element is listed last in memberSequence and copied separately in clone, so a copy does not
 * share it.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightWc;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightWcOnlyInfo extends BaseLight {
    public LightWc mLightWc = new LightWc();

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightWc"};
    }

    @Override
    public LightWcOnlyInfo clone() throws CloneNotSupportedException {
        LightWcOnlyInfo info = (LightWcOnlyInfo) super.clone();
        info.mLightWc = mLightWc == null ? null : mLightWc.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightWc:" + mLightWc;
    }
}
