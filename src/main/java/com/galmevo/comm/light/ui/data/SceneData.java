package com.galmevo.comm.light.ui.data;

/**
 * 一个灯光场景: 名称, 图标着色, 底部颜色条, 模式 id
 */
public class SceneData {
    public String title;
    public int imgColorFilter;
    public int[] bottomColors;
    public byte mModeId;
}
