package com.galmevo.mcblight.ui.data;

/**
 * 灯组查看页(旧版)中一盏灯的格子：与首页灯组格子相同的图标、名字和选中(开灯)状态，
 * 用同一布局和 holder
 */
public class LightGroupHolderData extends HomeGroupLightHolderData {
}
