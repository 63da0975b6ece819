/*
 * RGB control over a shared ClibQswIrtLight: each setter switches the light to mode 1, edits its
 * LightRgb and sends the whole state, while getters read cached values without querying the
 * device.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;

public class QswRgbLightCtrlImpl extends QswBaseCtrl implements LightRgbInterface {
    private LightRgb mRgb;

    /**
     * Attaches a new LightRgb when the light has none, so the setters and the light share one
     * object, and raises a brightness of 0 or below to 1.
     */
    public QswRgbLightCtrlImpl(int handle, @NonNull ClibQswIrtLight light) {
        super(handle, light);
        mRgb = light.mLightRgb;
        if (mRgb == null) {
            mRgb = new LightRgb();
            light.mLightRgb = mRgb;
        }
        if(mRgb.getLightValue() <= 0){
            mRgb.setLightValue((byte) 1);
        }
    }

    @Override
    public int setRgbAndLight(int rgbValue, byte light) {
        mLight.setModeId((byte) 1);
        mRgb.setLightValue(light);
        mRgb.setRgb(rgbValue);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int setRgb(int rgbValue) {
        mLight.setModeId((byte) 1);
        mRgb.setRgb(rgbValue);
        return sendQswLightCtrlCmd();
    }

    @Override
    public int getRgb() {
        return mRgb.getRgb();
    }

    @Override
    public int setRgbLight(byte light) {
        mLight.setModeId((byte) 1);
        mRgb.setLightValue(light);
        return sendQswLightCtrlCmd();
    }

    @Override
    public byte getRgbLight() {
        return mRgb.getLightValue();
    }

    @Override
    public int setModeId(byte modeId) {
        return -2;
    }

    @Override
    public byte getModeId() {
        return mLight.getModeId();
    }

    @Override
    public boolean isRgbCtrlMode() {
        // Mode 1 is the value every setter above writes.
        return getModeId() == 1;
    }

    @Override
    public boolean isRgbModeShowing() {
        return isRgbCtrlMode();
    }

    /**
     * This class has no scene mode, so it always returns false.
     */
    @Override
    public boolean isRgbSceneMode() {
        return false;
    }


}
