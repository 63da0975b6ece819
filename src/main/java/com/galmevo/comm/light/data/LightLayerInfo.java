/*
 * State of a two-layer light: the common fields, one colour-temperature element per layer and the
 * layer being controlled. clone copies both elements separately, and mCurrentLayer is a byte that
 * needs no copy. memberSequence appends mLightWc1, mLightWc2 and mCurrentLayer, in that order,
 * after the common fields.
 */
package com.galmevo.comm.light.data;

import com.galmevo.comm.light.data.element.LightWc;

/**
 * 灯状态: 公共部分加上本类灯的颜色元素
 */
public class LightLayerInfo extends BaseLight {
    public LightWc mLightWc1 = new LightWc();
    public LightWc mLightWc2 = new LightWc();
    /** 当前控制的层: 1 上层, 2 下层, 3 两层同步 */
    public byte mCurrentLayer = 1;

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mDaEnable", "mIsSupportPowerDelay", "mPowerDelay", "mLightWc1", "mLightWc2", "mCurrentLayer"};
    }

    public byte getCurrentLayer() {
        return mCurrentLayer;
    }

    public void setCurrentLayer(byte layer) {
        mCurrentLayer = layer;
    }

    @Override
    public LightLayerInfo clone() throws CloneNotSupportedException {
        LightLayerInfo info = (LightLayerInfo) super.clone();
        info.mLightWc1 = mLightWc1 == null ? null : mLightWc1.clone();
        info.mLightWc2 = mLightWc2 == null ? null : mLightWc2.clone();
        return info;
    }

    @Override
    public String toString() {
        return super.toString() + ",mLightWc1:" + mLightWc1 + ",mLightWc2:" + mLightWc2;
    }
}
