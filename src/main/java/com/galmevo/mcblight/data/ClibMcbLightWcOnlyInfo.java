package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.LightWcOnlyInfo;

/**
 * 网关射频灯的灯状态 (LightWcOnlyInfo 的 SDK 数据类)
 */
public class ClibMcbLightWcOnlyInfo extends LightWcOnlyInfo {
}
