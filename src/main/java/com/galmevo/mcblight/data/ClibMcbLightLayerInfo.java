package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightLayerInfo;

/**
 * 网关射频灯的灯状态 (LightLayerInfo 的 SDK 数据类)
 */
public class ClibMcbLightLayerInfo extends LightLayerInfo {
}
