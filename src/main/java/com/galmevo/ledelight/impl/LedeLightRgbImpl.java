/*
 * Drives RGB colour, brightness and scene mode by changing fields of the light-state object
 * fetched at construction, then sending the whole state through ctrlState. Every setter returns -1
 * when no state exists. Mode id 0 means direct colour control and any other id is a scene, which
 * matches the ids 1 and up that LedeLightSeneUiImpl assigns.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;

public class LedeLightRgbImpl implements LightRgbInterface {
    private LedeLightDev mDev;
    private LedeLightStat lightStat;

    public LedeLightRgbImpl(LedeLightDev dev) {
        mDev = dev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public int setRgbAndLight(int rgb, byte light) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColor(rgb);
        // MagicLightDev keeps RGB brightness in the cold-light field instead of the colour-light
        // field. getRgbLight reads back from the same field.
        if (mDev instanceof MagicLightDev) {
            lightStat.setColdL(light);
        } else {
            lightStat.setColorL(light);
        }

        // Resetting the mode and action to 0 leaves any running scene and returns to direct colour
        // control, so the colour change takes effect.
        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }

    @Override
    public int setRgb(int rgb) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColor(rgb);
        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }

    @Override
    public int getRgb() {
        return lightStat == null ? 0 : lightStat.getColor();
    }

    @Override
    public int setRgbLight(byte light) {
        if (lightStat == null) {
            return -1;
        }
        if (mDev instanceof MagicLightDev) {
            lightStat.setColdL(light);
        } else {
            lightStat.setColorL(light);
        }

        lightStat.setModeId(0);
        lightStat.setAction(0);
        return mDev.ctrlState(lightStat);
    }

    @Override
    public byte getRgbLight() {
        // With no state the getter returns 0; otherwise it reads whichever brightness field this
        // device type writes.
        return lightStat == null ? 0 : mDev instanceof MagicLightDev ?
                (byte) lightStat.getColdL() : (byte) lightStat.getColorL();
    }

    @Override
    public boolean isRgbCtrlMode() {
        return getModeId() == 0;
    }

    @Override
    public boolean isRgbModeShowing() {
        return lightStat == null ? false : lightStat.isRgbMode();
    }

    @Override
    public boolean isRgbSceneMode() {
        return getModeId() != 0;
    }

    @Override
    public int setModeId(byte modeid) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setModeId(modeid);
        // The action is cleared only when returning to mode 0; a scene id keeps the existing
        // action value.
        if (isRgbCtrlMode()) {
            lightStat.setAction(0);
        }
        return mDev.ctrlState(lightStat);
    }

    @Override
    public byte getModeId() {
        return lightStat == null ? 0 : (byte)(lightStat.getModeId());
    }
}
