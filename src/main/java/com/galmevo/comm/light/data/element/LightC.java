/*
 * Brightness element for single-colour-temperature lights, with a getter and setter, a reset to
 * full brightness and a shallow clone.
 */
package com.galmevo.comm.light.data.element;

import java.io.Serializable;

/**
 * 单色温元素: 只有亮度(1..100)
 */
public class LightC implements Cloneable, Serializable {
    public byte mLightValue;

    public static String[] memberSequence() {
        return new String[]{"mLightValue"};
    }

    public byte getLightValue() {
        return mLightValue;
    }

    public void setLightValue(byte lightValue) {
        mLightValue = lightValue;
    }

    /**
     * 亮度不在 1..100 时(设备未报过)恢复为全亮
     */
    public void resetLightValue() {
        // byte is signed, so values from 128 up read as negative and are reset too; for example 0
        // or -56 becomes 100.
        if (mLightValue < 1 || mLightValue > 100) {
            mLightValue = 100;
        }
    }

    @Override
    public LightC clone() {
        try {
            // The only field is a primitive, so the shallow copy is complete.
            return (LightC) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "light=" + mLightValue;
    }
}
