/*
 * Control contract for a single-temperature light: a brightness byte and night mode.
 */
package com.galmevo.comm.light.impl;

/**
 * 单色温灯控制: 只有亮度与夜灯
 */
public interface LightCInterface {
    int setLightValue(byte light);

    byte getLightValue();

    int setNightMode();
}
