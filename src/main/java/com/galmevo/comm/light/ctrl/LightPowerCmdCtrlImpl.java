/*
 * Turns a light on or off. The new power flag is written into the shared light state first, then
 * sent with the power-switch control mode.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;

/**
 * 开关命令: 改本地开关状态后以开关模式下发
 */
public class LightPowerCmdCtrlImpl extends LightCmdCtrlImpl implements LightPowerInterface {

    public LightPowerCmdCtrlImpl(@NonNull LightSendCmdInterface host, @NonNull BaseLight light) {
        super(host, light);
    }

    @Override
    public int setPower(boolean on) {
        mBaseLight.setPower(on);
        return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_POWER_SWITCH);
    }

    @Override
    public boolean getPower() {
        // Returns the local flag, not a fresh device query.
        return mBaseLight.getPower();
    }
}
