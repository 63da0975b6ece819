/*
 * Pairs a sampling rate with its amplification factor as two shorts set by the constructor.
 */
package com.galmevo.mcblightenv.data;

/**
 * 采样频率及其放大因子
 *
 */

public class UILightEnvFiAmp {
    public short mRate;
    public short mRateAmp;
    public UILightEnvFiAmp(short rate,short rateAmp){
        mRate = rate;
        mRateAmp = rateAmp;
    }
}
