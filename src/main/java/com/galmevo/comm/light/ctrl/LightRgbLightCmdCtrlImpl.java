/*
 * Controls the colour and brightness of one RGB light element bound to a shared BaseLight. Every
 * setter writes the local colour or brightness and then goes through setModeId(7), which sends an
 * RGB control command. setModeId accepts mode 7 and the scene ranges 1 to 6 and 65 to 72; it puts
 * any other mode back and returns -1 without sending.
 */
package com.galmevo.comm.light.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.wukit.tools.Log;

public class LightRgbLightCmdCtrlImpl extends LightCmdCtrlImpl implements LightRgbInterface {
    private LightRgb mLightRgb;


    public LightRgbLightCmdCtrlImpl(@NonNull LightSendCmdInterface host,
                                    @NonNull BaseLight lightInfo,
                                    @NonNull LightRgb rgb) {
        super(host, lightInfo);
        this.mLightRgb = rgb;
        // The element is reset as soon as the controller is built.
        this.mLightRgb.resetLightValue();
    }

    @Override
    public int setModeId(byte modeId) {
        // The checks read the stored mode; an unsupported mode is put back before returning -1.
        byte oldModeId = mBaseLight.getModeId();
        mBaseLight.setModeId(modeId);
        if(isRgbCtrlMode()) {
            return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_RGB);
        } else if (isRgbSceneMode()) {
            // Only modes 1 to 6 have a table colour; for 65 to 72 the lookup gives 0, so the
            // current colour is kept.
            int color = getColorByModeId(mBaseLight.getModeId());
            if (color != 0) {
                mLightRgb.setRgb(color);
            }
            return sendMcbLightCtrlCmd(CommLightModule.LIGHT_CTRL_MODE_RGB);
        }

        mBaseLight.setModeId(oldModeId);
        Log.Fragment.e("cannot support set mode_id " + modeId);
        return -1;
    }

    @Override
    public byte getModeId() {
        return mBaseLight.getModeId();
    }

    @Override
    public int setRgbAndLight(int rgb, byte light) {
        mLightRgb.setRgb(rgb);
        // A brightness of 0 is stored as 1, so setting the colour never turns the light fully off.
        mLightRgb.setLightValue(light == 0 ? (byte) 1 : light);
        return setModeId((byte) 7);
    }

    @Override
    public int setRgb(int rgb) {
        mLightRgb.setRgb(rgb);
        return setModeId((byte) 7);
    }

    @Override
    public int getRgb() {
        return mLightRgb.getRgb();
    }

    @Override
    public int setRgbLight(byte light) {
        mLightRgb.setLightValue(light);
        // The second call overwrites the first, so 0 ends up as 1 here too.
        mLightRgb.setLightValue(light == 0 ? (byte) 1 : light);
        return setModeId((byte) 7);
    }

    @Override
    public byte getRgbLight() {
        return mLightRgb.getLightValue();
    }

    @Override
    public boolean isRgbCtrlMode() {
        return mBaseLight.getModeId() == 7;
    }

    @Override
    public boolean isRgbModeShowing() {
        byte type = mBaseLight.getModeId();
        // False only for modes 8 to 11; every other mode, including unknown ones, counts as
        // showing RGB.
        return type != 8 &&
                type != 10 &&
                type != 11 &&
                type != 9;
    }

    @Override
    public boolean isRgbSceneMode() {
        byte type = mBaseLight.getModeId();
        return (type >= 1 && type <= 6) ||
                (type >= 65 && type <= 72);
    }

    /**
     * Fixed colour for scene modes 1 to 6; any other mode returns 0, which the caller reads as no
     * colour.
     */
    private static int getColorByModeId(byte modeId) {
        int color = 0;
        switch (modeId) {
            case 1:
                color = 0x00FFFFFF;
                break;
            case 2:
                color = 0x003949AB;
                break;
            case 3:
                color = 0x00FFCD40;
                break;
            case 4:
                color = 0x001DE9B6;
                break;
            case 5:
                color = 0x00F29311;
                break;
            case 6:
                color = 0x00F06292;
                break;
        }
        return color;
    }
}
