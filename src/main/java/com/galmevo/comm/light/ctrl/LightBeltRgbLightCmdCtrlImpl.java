/*
 * Sends colour-light commands for a light belt. The state comes from the belt's mLightRgb, and the
 * RGB control mode is swapped for the belt mode just before sending.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.LightBeltInfo;
import com.galmevo.comm.light.impl.LightBeltInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;

/**
 * 灯带彩光控制: 与彩光命令相同, 但以灯带模式下发
 */
public class LightBeltRgbLightCmdCtrlImpl extends LightRgbLightCmdCtrlImpl implements LightBeltInterface {

    public LightBeltRgbLightCmdCtrlImpl(@NonNull LightSendCmdInterface host, @NonNull LightBeltInfo belt) {
        super(host, belt, belt.mLightRgb);
    }

    @Override
    protected int sendMcbLightCtrlCmd(byte mode) {
        // Only LIGHT_CTRL_MODE_RGB is replaced; any other mode passes through unchanged.
        return super.sendMcbLightCtrlCmd(mode == CommLightModule.LIGHT_CTRL_MODE_RGB
                ? CommLightModule.LIGHT_CTRL_MODE_BELT : mode);
    }
}
