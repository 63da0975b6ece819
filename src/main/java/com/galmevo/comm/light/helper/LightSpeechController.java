/*
 * Turns a parsed voice command into light control calls and records the outcome. speechControl
 * ignores commands without the power action. With a percentage or a trend it computes a target
 * brightness from the current one; otherwise it switches power. Brightness is read and written
 * through the same lookup order, so both act on the same implementation. setSingleDevImpl and
 * updateControlHelper must be called first, and with no helper the recorded result is -1.
 */
package com.galmevo.comm.light.helper;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 灯的语音控制: 开/关, 调亮/调暗(每次 20%), 亮度百分比。亮度按彩光, 单色温, 色温的顺序找到
 * 第一个可用的控制实现。
 */
public class LightSpeechController implements WuSpeechController {
    /**
     * Trend step in brightness units: up from 50 targets 70, and down from 50 targets 30.
     */
    private static final int TREND_STEP = 20;

    private final ExecutorType mExecutorType;
    private DevInterface mDevImpl;
    private BaseLight mBaseLight;
    private LightControlHelper mCtrlHelper;

    public LightSpeechController(@NonNull ExecutorType executorType) {
        mExecutorType = executorType;
    }

    /** 结果记在这台设备上 */
    public void setSingleDevImpl(DevInterface dev) {
        mDevImpl = dev;
    }

    /** 当前灯状态与控制助手, 每次控制前更新 */
    public void updateControlHelper(BaseLight light, LightControlHelper helper) {
        mBaseLight = light;
        mCtrlHelper = helper;
    }

    @Override
    public void speechControl(@NonNull SpeechData speechData) {
        if (!speechData.hasAction(ActionType.ACTION_POWER)) {
            return;
        }
        // Stays -1 when no helper is set or no power implementation exists.
        int ret = -1;
        if (mCtrlHelper != null) {
            if (speechData.hasTrendPower() || speechData.hasPencentValue()) {
                int cur = getLightValue();
                // A percentage overrides the trend; the target passes through rangValue with
                // bounds 1 and 100 before the byte cast.
                int target = speechData.hasPencentValue() ? speechData.getPercentValue()
                        : cur + (speechData.getTrendPower() ? TREND_STEP : -TREND_STEP);
                ret = setLightValue((byte) SpeechData.rangValue(target, 1, 100));
            } else {
                LightPowerInterface power = mCtrlHelper.getLightImpl(LightPowerInterface.class);
                if (power != null) {
                    ret = power.setPower(speechData.getPower());
                }
            }
        }
        speechData.addResult(mDevImpl, ActionType.ACTION_POWER, ret);
    }

    private int getLightValue() {
        LightRgbInterface rgb = mCtrlHelper.getLightImpl(LightRgbInterface.class);
        // The color implementation is used when no light state was given or its color panel is
        // showing; otherwise single-temperature brightness, then color-temperature brightness; 0
        // when none exists.
        if (rgb != null && (mBaseLight == null || rgb.isRgbModeShowing())) {
            return rgb.getRgbLight();
        }
        LightCInterface c = mCtrlHelper.getLightImpl(LightCInterface.class);
        if (c != null) {
            return c.getLightValue();
        }
        LightWcInterface wc = mCtrlHelper.getLightImpl(LightWcInterface.class);
        return wc != null ? wc.getColdLight() : 0;
    }

    private int setLightValue(byte value) {
        LightRgbInterface rgb = mCtrlHelper.getLightImpl(LightRgbInterface.class);
        if (rgb != null && (mBaseLight == null || rgb.isRgbModeShowing())) {
            return rgb.setRgbLight(value);
        }
        LightCInterface c = mCtrlHelper.getLightImpl(LightCInterface.class);
        if (c != null) {
            return c.setLightValue(value);
        }
        LightWcInterface wc = mCtrlHelper.getLightImpl(LightWcInterface.class);
        // -1 is reported when no brightness implementation exists.
        return wc != null ? wc.setColdLight(value) : -1;
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return mExecutorType;
    }
}
