package com.galmevo.wukit.protocol.lnkg;

/**
 * 能加入场景的设备
 */
public interface SceneDev {
    /** 设备当前状态作为场景动作，不能生成时为 null */
    SceneDevJson getSceneData();

    /** 设备是否支持场景 */
    boolean isSupportScene();
}
