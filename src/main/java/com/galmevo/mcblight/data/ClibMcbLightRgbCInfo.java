package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightRgbCInfo;

/**
 * 网关射频灯的灯状态 (LightRgbCInfo 的 SDK 数据类)
 */
public class ClibMcbLightRgbCInfo extends LightRgbCInfo {
}
