/*
 * Switches a LedeLight device's power by writing the on/off flag into the light-state object
 * fetched at construction and sending that whole state. With no device or state, set returns -1
 * and get returns false.
 */
package com.galmevo.ledelight.impl;

import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;

public class LedeLightPowerImpl implements LightPowerInterface {
    private LedeLightDev mDev;
    private LedeLightStat lightStat;

    public LedeLightPowerImpl(LedeLightDev dev) {
        mDev = dev;
        if (mDev != null) {
            lightStat = mDev.getLightStat();
        }
    }

    @Override
    public int setPower(boolean onoff) {
        if (lightStat == null) {
            return -1;
        }
        lightStat.setOnoff(onoff);
        return mDev.ctrlPower(lightStat);
    }

    @Override
    public boolean getPower() {
        return lightStat == null ? false : lightStat.isOnoff();
    }
}
