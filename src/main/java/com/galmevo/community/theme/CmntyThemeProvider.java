/*
 * Creates one provider on first use and registers it with WuThemeManager. Each method then picks a
 * dark or light resource for a UI element according to mThemeStyle. While no style is set, the
 * light resources are returned.
 */
package com.galmevo.community.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.community.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 社区页面按当前主题(浅色/深色)取用的资源
 */
public class CmntyThemeProvider extends BaseWuThemeProvider {

    private static volatile CmntyThemeProvider sProvider;

    private CmntyThemeProvider() {
    }

    /**
     * Double-checked locking on a volatile field: even if several threads make the first call
     * together, creation and registration with the manager happen only once.
     */
    public static CmntyThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (CmntyThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new CmntyThemeProvider();
                    // Registration is inside the lock, so only the single created instance is
                    // added.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    private boolean isDeep() {
        // A null style counts as light.
        return mThemeStyle != null && mThemeStyle.isDeep();
    }

    /** 标签设备条目背景 */
    @DrawableRes
    public int getLabelDevBgRid() {
        return isDeep() ? R.drawable.cmty_shape_label_dev_bg_dark : R.drawable.cmty_shape_label_dev_bg_light;
    }

    /** 搜索输入框背景 */
    @DrawableRes
    public int getEditBgRid() {
        return isDeep() ? R.drawable.cmty_shape_edit_bg_dark : R.drawable.cmty_shape_edit_bg_light;
    }

    /** 圆形按钮背景 */
    @DrawableRes
    public int getCircleBtnBg() {
        return isDeep() ? R.drawable.cmty_shape_circle_btn_dark : R.drawable.cmty_shape_circle_btn_light;
    }

    /** 弹出菜单阴影色 */
    @ColorRes
    public int getMenuShadowColor() {
        return isDeep() ? R.color.cmty_menu_shadow_dark : R.color.cmty_menu_shadow_light;
    }

    /** 家庭条目阴影色 */
    @ColorRes
    public int getHomeShadowColor() {
        // Reuses the menu shadow colours.
        return isDeep() ? R.color.cmty_menu_shadow_dark : R.color.cmty_menu_shadow_light;
    }

    /** 家庭页tab之间的分隔线 */
    @DrawableRes
    public int getHomeTabDividerBg() {
        return isDeep() ? R.drawable.cmty_shape_tab_divider_dark : R.drawable.cmty_shape_tab_divider_light;
    }

    /** 普通条目的背景色 */
    @ColorRes
    public int getNormalItemBgColor() {
        return isDeep() ? R.color.cmty_item_bg_dark : R.color.cmty_item_bg_light;
    }
}
