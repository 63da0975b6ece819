package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightRgbWcInfo;

/**
 * 网关射频灯的灯状态 (LightRgbWcInfo 的 SDK 数据类)
 */
public class ClibMcbLightRgbWcInfo extends LightRgbWcInfo {
}
