/*
 * Scene control contract: scene mode id and scene brightness, plus flags for new-scene and
 * color-temperature support.
 */
package com.galmevo.comm.light.impl;

/**
 * 场景控制: 场景模式与场景亮度
 */
public interface LightSceneInterface {
    int setModeId(byte modeId);

    byte getModeId();

    /** 是否支持新场景(可调场景亮度) */
    boolean isSupportNewScene();

    boolean isSupportWc();

    int setSceneLight(byte sceneLight);

    byte getSceneLight();
}
