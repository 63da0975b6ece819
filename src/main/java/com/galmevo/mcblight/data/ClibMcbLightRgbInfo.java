package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightRgbInfo;

/**
 * 网关射频灯的灯状态 (LightRgbInfo 的 SDK 数据类)
 */
public class ClibMcbLightRgbInfo extends LightRgbInfo {
}
