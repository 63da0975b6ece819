package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.BaseLight;

/**
 * 网关射频智能开关的状态：只有开关与延时
 */
public class ClibMcbLightSwitchInfo extends BaseLight {
}
