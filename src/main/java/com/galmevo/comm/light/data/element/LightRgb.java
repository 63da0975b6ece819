/*
 * RGB colour and brightness element. setRgb masks the colour to 24 bits, resetLightValue restores
 * full brightness when the value is out of range, and clone fully copies both primitive fields.
 */
package com.galmevo.comm.light.data.element;

import java.io.Serializable;

/**
 * 彩光元素: 颜色(0xRRGGBB)与亮度(1..100)
 */
public class LightRgb implements Cloneable, Serializable {
    public int mRgb;
    public byte mLightValue;

    public static String[] memberSequence() {
        return new String[]{"mRgb", "mLightValue"};
    }

    public int getRgb() {
        return mRgb;
    }

    public void setRgb(int rgb) {
        // Drops the top byte; for example 0xFF112233 is stored as 0x112233.
        mRgb = rgb & 0x00FFFFFF;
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
        // byte is signed, so stored values from 128 up are negative and fail the lower bound as
        // well.
        if (mLightValue < 1 || mLightValue > 100) {
            mLightValue = 100;
        }
    }

    @Override
    public LightRgb clone() {
        try {
            return (LightRgb) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // For example, rgb 0x112233 with brightness 100 prints as rgb=112233,light=100.
        return String.format("rgb=%06X,light=%d", mRgb, mLightValue);
    }
}
