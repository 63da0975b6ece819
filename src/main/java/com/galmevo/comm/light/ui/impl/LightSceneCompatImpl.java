/*
 * Adapts a color light control to the scene contract: mode ids and scene brightness go straight to
 * the color mode and color brightness, so a scene change is a color mode change.
 */
package com.galmevo.comm.light.ui.impl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSceneInterface;

/**
 * 没有场景控制的彩光灯: 场景即彩光模式, 场景亮度即彩光亮度
 */
public class LightSceneCompatImpl implements LightSceneInterface {
    private LightRgbInterface mRgbImpl;

    public LightSceneCompatImpl(@NonNull LightRgbInterface rgbImpl) {
        mRgbImpl = rgbImpl;
    }

    @Override
    public int setModeId(byte modeId) {
        return mRgbImpl.setModeId(modeId);
    }

    @Override
    public byte getModeId() {
        return mRgbImpl.getModeId();
    }

    @Override
    public boolean isSupportNewScene() {
        // Reports no new-scene and no color-temperature support, whatever the wrapped
        // implementation offers.
        return false;
    }

    @Override
    public boolean isSupportWc() {
        return false;
    }

    @Override
    public int setSceneLight(byte sceneLight) {
        return mRgbImpl.setRgbLight(sceneLight);
    }

    @Override
    public byte getSceneLight() {
        return mRgbImpl.getRgbLight();
    }
}
