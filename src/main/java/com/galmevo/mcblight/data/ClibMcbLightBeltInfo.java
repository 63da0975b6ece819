package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightBeltInfo;

/**
 * 网关射频灯的灯状态 (LightBeltInfo 的 SDK 数据类)
 */
public class ClibMcbLightBeltInfo extends LightBeltInfo {
}
