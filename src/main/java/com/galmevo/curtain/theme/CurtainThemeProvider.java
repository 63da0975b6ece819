/*
 * Supplies curtain page text colour resources that follow the current theme: dark and black styles
 * get one set of colours, and every other style gets the other set. A single instance is created
 * lazily and registered with the theme manager when it is created.
 */
package com.galmevo.curtain.theme;

import android.support.annotation.ColorRes;

import com.galmevo.curtain.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 窗帘页面按主题取文字颜色
 */
public class CurtainThemeProvider extends BaseWuThemeProvider {
    private static volatile CurtainThemeProvider sProvider;

    private CurtainThemeProvider() {
    }

    public static CurtainThemeProvider getProvider() {
        // Double-checked locking on a volatile field creates and registers the provider only once,
        // even when first calls run at the same time.
        if (sProvider == null) {
            synchronized (CurtainThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new CurtainThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    private boolean isDark() {
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                return true;
            default:
                return false;
        }
    }

    /** 描述文字颜色 */
    public @ColorRes int getDescTextColor() {
        return isDark() ? R.color.crtn_desc_text_b : R.color.crtn_desc_text_w;
    }

    /** 60% 透明度的描述文字颜色 */
    public @ColorRes int getDesc60TextColor() {
        return isDark() ? R.color.crtn_desc_60_text_b : R.color.crtn_desc_60_text_w;
    }
}
