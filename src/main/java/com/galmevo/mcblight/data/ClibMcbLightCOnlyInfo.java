package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightCOnlyInfo;

/**
 * 网关射频灯的灯状态 (LightCOnlyInfo 的 SDK 数据类)
 */
public class ClibMcbLightCOnlyInfo extends LightCOnlyInfo {
}
