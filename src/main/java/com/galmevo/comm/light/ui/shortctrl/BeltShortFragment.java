package com.galmevo.comm.light.ui.shortctrl;

/**
 * 灯带快捷控制: 开关与亮度; 灯带的彩光控制实现就是它的亮度控制
 */
public class BeltShortFragment extends LightShortFragment {
}
