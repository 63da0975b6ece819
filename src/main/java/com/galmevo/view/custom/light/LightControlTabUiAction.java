/*
 * Int constants that choose how a bottom tab's icon alpha reacts to its selected state; the
 * private constructor prevents instances.
 */
package com.galmevo.view.custom.light;

/**
 * 灯光控制底部按钮的显示方式
 */
public final class LightControlTabUiAction {
    /** 半透明显示, 选中(点击)后变为不透明 */
    public static final int ACTION_ALPHA_CLICK = 1;
    /** 始终半透明显示, 点击不改变 */
    public static final int ACTION_ALPHA_NO_CLICK = 2;
    /** 始终高亮(不透明)显示 */
    public static final int ACTION_ALL_HIGH_LIGHT = 3;

    private LightControlTabUiAction() {
    }
}
