/*
 * Plain value holder for one color-temperature state: a temperature byte and a brightness byte,
 * with getters, setters and a copy made by clone. Both fields are primitives, so the shallow
 * Object.clone copy does not share state with its source.
 */
package com.galmevo.comm.light.data.element;

import java.io.Serializable;

/**
 * 色温元素: 色温(0 暖 .. 100 冷)与亮度(1..100)
 */
public class LightWc implements Cloneable, Serializable {
    public byte mCold;
    public byte mColdLight;

    public static String[] memberSequence() {
        return new String[]{"mCold", "mColdLight"};
    }

    public byte getCold() {
        return mCold;
    }

    public void setCold(byte cold) {
        mCold = cold;
    }

    public byte getColdLight() {
        return mColdLight;
    }

    public void setColdLight(byte coldLight) {
        mColdLight = coldLight;
    }

    /**
     * 亮度不在 1..100 时(设备未报过)恢复为全亮
     */
    public void resetLightValue() {
        // The fields are signed bytes, so 0, -1 or 101 all become 100; an unsigned 200 cast to
        // byte reads as -56 and is reset too.
        if (mColdLight < 1 || mColdLight > 100) {
            mColdLight = 100;
        }
    }

    @Override
    public LightWc clone() {
        try {
            return (LightWc) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "cold=" + mCold + ",light=" + mColdLight;
    }
}
