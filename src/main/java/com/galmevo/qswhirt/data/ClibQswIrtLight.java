/*
 * Light state made of a power flag, a mode id and LightRgb and LightWc elements. clone copies both
 * elements as well, so a copy can be changed without touching the source.
 */
package com.galmevo.qswhirt.data;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;

public class ClibQswIrtLight implements Cloneable {

    public boolean mPower;
    public byte mModeId;
    /**
     * Both elements start as new objects, so a fresh instance has no null parts; clone still
     * checks for null because the public fields can be reassigned.
     */
    public LightRgb mLightRgb = new LightRgb();
    public LightWc mLightWc = new LightWc();

    public static String[] memberSequence() {
        return new String[] {
                "mPower", "mModeId", "mLightRgb", "mLightWc"
        };
    }

    public void setPower(boolean power) {
        mPower = power;
    }

    public boolean getPower() {
        return mPower;
    }

    public void setModeId(byte modeId) {
        mModeId = modeId;
    }

    public byte getModeId() {
        return mModeId;
    }

    @Override
    public String toString() {
        // Begins with Object's class-and-hash text, then the two elements' own strings.
        return super.toString() + "\n" + "lightRgb:" + mLightRgb + "," + "lightWc:" + mLightWc;
    }

    @Override
    public ClibQswIrtLight clone() throws CloneNotSupportedException {
        ClibQswIrtLight ret = (ClibQswIrtLight) super.clone();
        ret.mLightRgb = (null == mLightRgb) ? null : mLightRgb.clone();
        ret.mLightWc = (null == mLightWc) ? null : mLightWc.clone();

        return ret;
    }
}
