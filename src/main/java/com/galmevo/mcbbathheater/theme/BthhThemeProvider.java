/*
 * Lazily created singleton that maps the current theme style to the off-state background drawable
 * and the off-state color for the short panel. The first getProvider call both builds the instance
 * and registers it with WuThemeManager as a custom theme provider.
 */
package com.galmevo.mcbbathheater.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.mcbbathheater.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 浴霸快捷面板按主题取关闭状态的按钮背景和图标颜色
 */
public class BthhThemeProvider extends BaseWuThemeProvider {
    private static volatile BthhThemeProvider sProvider;

    private BthhThemeProvider() {
    }

    public static BthhThemeProvider getProvider() {
        // Double-checked locking on a volatile field ensures the instance is built and registered
        // only once, even when several threads call at the same time.
        if (sProvider == null) {
            synchronized (BthhThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new BthhThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** 关闭状态按钮背景 */
    public @DrawableRes int getShortOffBg() {
        // DARK and BLACK share the black background; every other style falls through to the white
        // one.
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return R.drawable.bthh_dev_short_off_black;
            default:
                return R.drawable.swpn_dev_short_off_white;
        }
    }

    /** 关闭状态图标颜色（颜色资源 id） */
    public int getShortOffTextBg() {
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return R.color.bthh_short_color_off_b;
            default:
                return R.color.bthh_short_color_off_w;
        }
    }
}
