package com.galmevo.comm.light.impl;

/**
 * 灯带控制: 彩光控制, 命令按灯带模式下发
 */
public interface LightBeltInterface extends LightRgbInterface {
}
