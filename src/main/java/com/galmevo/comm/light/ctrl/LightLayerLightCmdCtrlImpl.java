/*
 * Controls a light with two layers, each holding its own cold value and brightness, and sends them
 * through the inherited sendMcbLightCtrlCmd. Setters first write the local layer values and then
 * call sendLayerCmd, which picks the control mode from the current layer: layer 1 sends WC_UPPER,
 * layer 2 WC_LOWER, and layer 3 or any other value WC_DOUBLE. The current layer and mode id live
 * in the shared LightLayerInfo, and the two layer elements are taken from it once, in the
 * constructor. Reads for layer 3 return the first layer's values.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.LightLayerInfo;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightLayerInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;

/**
 * 此类描述了双色温层灯控制命令
 */

public class LightLayerLightCmdCtrlImpl extends LightCmdCtrlImpl implements LightLayerInterface {
    private LightLayerInfo mLight;
    private LightWc mLayer1;
    private LightWc mLayer2;


    /**
     * Both layer elements are reset as soon as the controller is built.
     */
    public LightLayerLightCmdCtrlImpl(LightSendCmdInterface host, @NonNull LightLayerInfo baseLight) {
        super(host, baseLight);
        this.mLight = baseLight;
        this.mLayer1 = this.mLight.mLightWc1;
        this.mLayer2 = this.mLight.mLightWc2;

        this.mLayer1.resetLightValue();
        this.mLayer2.resetLightValue();
    }

    private byte getCtrlModeId() {
        // Keeps the current mode if it is already a WC mode (9, 10 or 11), otherwise falls back to
        // 9.
        return isWcCtrlMode() ? getModeId() : (byte) 9;
    }

    private int sendLayerCmd() {
        // A zero brightness is stored as 100 through setColdLight before the mode switch below
        // sends the command.
        if (getColdLight() == 0) {
            // 强制更改为100%亮度
            setColdLight((byte) 100);
        }

        switch (getCurrentLayer()) {
            case 1:
                return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_WC_UPPER);
            case 2:
                return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_WC_LOWER);
            case 3:
                return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE);
            default:
                return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_WC_DOUBLE);
        }
    }

    @Override
    public int setModeId(byte modeId) {
        // Stores the mode, its cold value and a brightness of 100 locally even when no command
        // goes out; only WC modes send, others return -1.
        mLight.setModeId(modeId);
        changeLocalCurrentCold(BaseLight.getColdValueByModeId(modeId));
        changeLocalCurrentColdLight((byte) 100);

        if (isWcCtrlMode()) {
            return sendLayerCmd();
        }

        return -1;
    }

    @Override
    public byte getModeId() {
        return mLight.getModeId();
    }

    @Override
    public boolean isDaEnabled() {
        //层灯不支持此功能
        return false;
    }

    @Override
    public int setDaEnable(boolean enable) {
        //层灯不支持此功能
        return -2;
    }

    @Override
    public int setNightMode() {
        // Powers on and sets cold 50 and brightness 1 on the current layer before sending.
        mLight.setPower(true);

        changeLocalCurrentCold((byte) 50);
        changeLocalCurrentColdLight((byte) 1);
        // Mode 8 is not a WC mode, yet sendLayerCmd does not check the mode, so the command still
        // goes out.
        mLight.setModeId((byte) 8);

        return sendLayerCmd();
    }

    @Override
    public boolean isNightMode() {
        return getModeId() == 8;
    }

    @Override
    public int setCurrentLayer(byte layer) {
        // Any layer outside 1 to 3 becomes 1, for example 0 is stored as 1 and sends WC_UPPER.
        if (layer != 1  &&
                layer != 2 &&
                layer != 3) {
            layer = 1;
        }
        mLight.setCurrentLayer(layer);
        return sendLayerCmd();
    }

    @Override
    public byte getCurrentLayer() {
        return mLight.getCurrentLayer();
    }

    @Override
    public int setColdAndLight(byte cold, byte light) {
        // Switches to a WC mode first so that the mode sent matches the cold and brightness
        // values.
        mLight.setModeId(getCtrlModeId());
        changeLocalCurrentCold(cold);
        changeLocalCurrentColdLight(light);
        return sendLayerCmd();
    }

    @Override
    public byte getCold() {
        // Layer 3 and unknown layers both read the first layer.
        switch (getCurrentLayer()) {
            case 1:
                return mLayer1.getCold();
            case 2:
                return mLayer2.getCold();
        }
        // 默认情况下都返回上层
        return mLayer1.getCold();
    }

    @Override
    public int setCold(byte cold) {
        changeLocalCurrentCold(cold);
        return sendLayerCmd();
    }

    @Override
    public int setColdLight(byte light) {
        changeLocalCurrentColdLight(light);
        return sendLayerCmd();
    }

    @Override
    public byte getColdLight() {
        switch (getCurrentLayer()) {
            case 1:
                return mLayer1.getColdLight();
            case 2:
                return mLayer2.getColdLight();
        }
        // 默认情况下都返回上层
        return mLayer1.getColdLight();
    }

    @Override
    public boolean isWcCtrlMode() {
        byte type = getModeId();
        return type == 9 ||
                type == 11 ||
                type == 10;
    }

    private void changeLocalCurrentCold(byte cold) {
        // Layer 3 writes both layers; a layer outside 1 to 3 changes nothing.
        switch (getCurrentLayer()) {
            case 1:
                mLayer1.setCold(cold);
                break;
            case 2:
                mLayer2.setCold(cold);
                break;
            case 3:
                mLayer1.setCold(cold);
                mLayer2.setCold(cold);
                break;
        }
    }


    private void changeLocalCurrentColdLight(byte coldLight) {
        switch (getCurrentLayer()) {
            case 1:
                mLayer1.setColdLight(coldLight);
                break;
            case 2:
                mLayer2.setColdLight(coldLight);
                break;
            case 3:
                mLayer1.setColdLight(coldLight);
                mLayer2.setColdLight(coldLight);
                break;
        }
    }
}
