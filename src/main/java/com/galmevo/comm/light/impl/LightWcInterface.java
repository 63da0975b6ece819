package com.galmevo.comm.light.impl;

/**
 * 色温控制: 色温, 亮度, 模式(9 自然光, 10 白光, 11 暖光, 8 夜灯), 动态调光
 */
public interface LightWcInterface {
    int setColdAndLight(byte cold, byte light);

    byte getCold();

    int setCold(byte cold);

    int setColdLight(byte light);

    byte getColdLight();

    /** 当前是否色温控制模式 */
    boolean isWcCtrlMode();

    int setModeId(byte modeId);

    byte getModeId();

    boolean isDaEnabled();

    int setDaEnable(boolean enable);

    int setNightMode();

    boolean isNightMode();
}
