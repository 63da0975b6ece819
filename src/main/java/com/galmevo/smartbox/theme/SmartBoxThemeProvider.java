/*
 * A lazily created singleton that returns drawable and colour resource ids for the current theme
 * style. On first creation it registers itself with the WuThemeManager singleton as a custom
 * provider. The light and white styles share one set of resources, and the dark and black styles
 * share the other.
 */
package com.galmevo.smartbox.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.smartbox.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class SmartBoxThemeProvider extends BaseWuThemeProvider {

    private static volatile SmartBoxThemeProvider sProvider;

    private SmartBoxThemeProvider() {}

    /**
     * Double-checked locking: volatile on sProvider lets other threads see the finished instance,
     * and registration inside the lock runs only for the first caller.
     */
    public static SmartBoxThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (SmartBoxThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new SmartBoxThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }

        return sProvider;
    }

    public @DrawableRes int getUnionCtrlBg() {
        int bgRes = 0;

        switch (mThemeStyle) {
            case LIGHT -> bgRes = 0;
            case DARK -> bgRes = 0;
            case WHITE -> bgRes = 0;
            case BLACK -> bgRes = 0;
        }

        return bgRes;
    }

    /**
     * Maps LIGHT/WHITE to the white drawable and DARK/BLACK to the black one; a style outside
     * these four cases returns 0.
     */
    public @DrawableRes int getShortOffBg() {
        int bgRes = 0;

        switch (mThemeStyle) {
            case LIGHT, WHITE -> bgRes = R.drawable.swpn_dev_short_off_white;
            case DARK, BLACK -> bgRes = R.drawable.sbox_dev_short_off_black;
        }

        return bgRes;
    }

    /**
     * Returns a colour resource id, not a colour value, so callers must resolve it with getColor.
     */
    public int getShortOffTextBg() {
        int textColor = 0;

        switch (mThemeStyle) {
            case LIGHT, WHITE -> textColor = R.color.sbox_short_color_close_text_w;
            case DARK, BLACK -> textColor = R.color.sbox_short_color_close_text_b;
        }

        return textColor;
    }
}
