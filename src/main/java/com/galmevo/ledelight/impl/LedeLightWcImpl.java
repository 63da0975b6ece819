/*
 * Controls white/cold colour temperature and brightness by changing the light-state object fetched
 * at construction and sending it through ctrlModeWc. Each setter forces mode 0 and action 1 before
 * sending and returns -1 when no state exists. Dimming and night mode are not supported: their
 * getters report false, setDaEnable returns 0 without doing anything, and setNightMode returns -1.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;

public class LedeLightWcImpl implements LightWcInterface {
    private LedeLightDev mDev;
    private LedeLightStat lightStat;

    public LedeLightWcImpl(LedeLightDev dev) {
        mDev = dev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public int setColdAndLight(byte cold, byte light) {
        if (lightStat == null) {
            return -1;
        }
        // White brightness shares the cold-light field, which is also the field the RGB controller
        // uses for brightness on MagicLightDev.
        lightStat.setColdL(light);
        lightStat.setCold(cold);

        lightStat.setModeId(0);
        // Action 1 marks the state as white/cold control, whereas the RGB controller sends action
        // 0.
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public byte getCold() {
        return lightStat == null ? 0 : (byte) lightStat.getCold();
    }

    @Override
    public int setCold(byte cold) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setCold(cold);

        lightStat.setModeId(0);
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public int setColdLight(byte light) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setColdL(light);

        lightStat.setModeId(0);
        lightStat.setAction(1);
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public byte getColdLight() {
        return lightStat == null ? 0 : (byte) lightStat.getColdL();
    }

    @Override
    public boolean isWcCtrlMode() {
        return getModeId() == 0;
    }

    @Override
    public int setModeId(byte modeid) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setModeId(0);
        if (isWcCtrlMode()) {
            lightStat.setAction(1);
        }
        return mDev.ctrlModeWc(lightStat);
    }

    @Override
    public byte getModeId() {
        return lightStat == null ? 0 : (byte)(lightStat.getModeId());
    }

    @Override
    public boolean isDaEnabled() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public int setDaEnable(boolean enable) {
        return 0;
    }

    @Override
    public int setNightMode() {
        return -1;
    }
}
