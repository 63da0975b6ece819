/*
 * One method that asks the light for its current status and returns an int.
 */
package com.galmevo.comm.light.impl;

/**
 * 需要周期查询状态的灯(控制页面每 5 秒调用一次)
 */
public interface LightQueryInterface {
    int queryLightStatus();
}
