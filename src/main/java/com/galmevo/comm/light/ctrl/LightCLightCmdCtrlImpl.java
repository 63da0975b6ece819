/*
 * Builds single-colour-temperature commands. Each setter first writes the mode and brightness into
 * the shared light state and LightC, then sends them with LIGHT_CTRL_MODE_C_ONLY through the base
 * class.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightC;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;

/**
 * 单色温灯控制命令: 亮度写入 LightC, 以单色温模式下发; 夜灯为模式 8, 亮度 1
 */
public class LightCLightCmdCtrlImpl extends LightCmdCtrlImpl implements LightCInterface {
    /** 单色温灯的常亮模式 */
    private static final byte MODE_C_LIGHT = 9;
    private LightC mLightC;

    public LightCLightCmdCtrlImpl(@NonNull LightSendCmdInterface host, @NonNull BaseLight light,
                                  @NonNull LightC c) {
        super(host, light);
        mLightC = c;
        // Brings a brightness outside 1..100 back to 100 before any command uses it.
        mLightC.resetLightValue();
    }

    @Override
    public int setLightValue(byte light) {
        mBaseLight.setModeId(MODE_C_LIGHT);
        // A brightness of 0 is sent as 1, so this call does not turn the light off.
        mLightC.setLightValue(light == 0 ? (byte) 1 : light);
        return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_C_ONLY);
    }

    @Override
    public byte getLightValue() {
        return mLightC.getLightValue();
    }

    @Override
    public int setNightMode() {
        // Night mode also switches power on in the same command, together with mode 8 and
        // brightness 1.
        mBaseLight.setPower(true);
        mBaseLight.setModeId((byte) 8);
        mLightC.setLightValue((byte) 1);
        return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_C_ONLY);
    }
}
