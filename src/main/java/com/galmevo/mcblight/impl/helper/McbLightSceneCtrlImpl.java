/*
 * Handles scene control for a light with a required RGB element and an optional warm/cold element.
 * The constructor resets the light values of both elements. Setters update the elements and the
 * base light's mode, then send command 11 through the inherited sender. Modes 12 to 14 are white
 * scenes that also drive the cold value. In those modes brightness is read from the cold element
 * when one exists, otherwise from RGB.
 */
package com.galmevo.mcblight.impl.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.comm.light.ctrl.LightCmdCtrlImpl;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightSceneInterface;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.mcblight.data.ClibMcbLight;

public class McbLightSceneCtrlImpl extends LightCmdCtrlImpl implements LightSceneInterface {
    private ClibMcbLight mMcbLight;
    private LightRgb mLightRgb;
    @Nullable
    private LightWc mLightWc;

    public McbLightSceneCtrlImpl(@NonNull LightSendCmdInterface ctrlImpl,
                                 @NonNull ClibMcbLight mcbLight, @NonNull LightRgb rgb, @Nullable LightWc wc) {
        super(ctrlImpl, mcbLight.getBaseLight());
        mMcbLight = mcbLight;
        mLightRgb = rgb;
        mLightWc = wc;
        mLightRgb.resetLightValue();
        if (mLightWc != null) {
            mLightWc.resetLightValue();
        }
    }

    @Override
    public boolean isSupportWc() {
        return mLightWc != null;
    }

    @Override
    public boolean isSupportNewScene() {
        return mMcbLight.isSupportNewScene();
    }

    @Override
    public int setSceneLight(byte sceneLight) {
        // Zero is raised to 1, so setSceneLight(0) sends brightness 1.
        if (sceneLight == 0) {
            sceneLight = (byte) 1;
        }
        mLightRgb.setLightValue(sceneLight);
        // The cold light follows brightness only when a warm/cold element exists and the current
        // mode is 12, 13 or 14. The mode must already be set for this to apply.
        if (mLightWc != null && isWcSceneMode()) {
            mLightWc.setColdLight(sceneLight);
        }
        return sendMcbLightCtrlCmd((byte) 11);
    }

    @Override
    public byte getSceneLight() {
        if (mLightWc != null && isWcSceneMode()) {
            return mLightWc.getColdLight();
        } else {
            return (byte)mLightRgb.getLightValue();
        }
    }

    @Override
    public int setModeId(byte modeId) {
        // Modes 12 to 14 each assign a fixed RGB colour and, when a warm/cold element exists, a
        // fixed cold value. Any other id leaves the colours as they are but still stores the mode
        // and sends the command.
        switch (modeId) {
            case 12:
                mLightRgb.setRgb(0xFFECE0);
                if (mLightWc != null) mLightWc.setCold((byte)0x5E);
                break;
            case 13:
                mLightRgb.setRgb(0xFFD1A3);
                if (mLightWc != null) mLightWc.setCold((byte)0x32);
                break;
            case 14:
                mLightRgb.setRgb(0xFFC076);
                if (mLightWc != null) mLightWc.setCold((byte)0x06);
                break;
        }

        mMcbLight.getBaseLight().setModeId(modeId);
        return sendMcbLightCtrlCmd((byte) 11);
    }

    @Override
    public byte getModeId() {
        return mMcbLight.getBaseLight().getModeId();
    }

    private boolean isWcSceneMode() {
        byte mode = getModeId();
        return mode == 12
                || mode == 13
                || mode == 14;
    }

    /**
     * True only for mode ids 65 through 68.
     */
    private boolean isRgbSceneMode() {
        byte mode = getModeId();
        return mode == 65
                || mode == 66
                || mode == 67
                || mode == 68;
    }
}
