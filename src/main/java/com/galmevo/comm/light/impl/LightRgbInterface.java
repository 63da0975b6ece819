/*
 * Color light control contract: mode id, packed RGB color and brightness, set separately or
 * together, plus checks of which color mode is active.
 */
package com.galmevo.comm.light.impl;

/**
 * 彩光控制: 颜色, 亮度, 模式(7 调色, 1..6 与 65..72 场景)
 */
public interface LightRgbInterface {
    int setModeId(byte modeId);

    byte getModeId();

    int setRgbAndLight(int rgb, byte light);

    int setRgb(int rgb);

    int getRgb();

    int setRgbLight(byte light);

    byte getRgbLight();

    boolean isRgbCtrlMode();

    /** 是否应显示彩光面板 */
    boolean isRgbModeShowing();

    boolean isRgbSceneMode();
}
