/*
 * Supplies theme-dependent resource ids for the home group list item from a lazily created
 * singleton. The singleton registers itself with the theme manager when it is first created. Each
 * getter maps the inherited mThemeStyle: WHITE and LIGHT pick the white resources, BLACK and DARK
 * pick the dark or black ones, and any other style gives 0.
 */
package com.galmevo.mcblight.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.mcblight.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class LightThemeProvider extends BaseWuThemeProvider {

    private LightThemeProvider() {
    }

    private static volatile LightThemeProvider sProvider;
    /**
     * Uses double-checked locking on a volatile field. Creation and registration both happen
     * inside the lock, so the provider is added to the theme manager once.
     */
    public static LightThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (LightThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new LightThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    @DrawableRes
    public int getHomeGroupBack() {
        // Returns 0 for unmatched styles, and HomeGroupLightHolder passes that value straight to
        // setBackgroundResource.
        int res = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                res = R.drawable.mlgt_home_group_look_white;
                break;
            case BLACK:
            case DARK:
                res = R.drawable.mlgt_home_group_look_dark;
                break;
            default:
                break;
        }
        return res;
    }

    @ColorRes
    public int getHomeGroupIconColor() {
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.mlgt_home_group_icon_white;
                break;
            case BLACK:
            case DARK:
                color = R.color.mlgt_home_group_icon_black;
                break;
            default:
                break;
        }
        return color;
    }

    @ColorRes
    public int getHomeGroupTextColor() {
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.mlgt_home_group_text_white;
                break;
            case BLACK:
            case DARK:
                color = R.color.mlgt_home_group_text_black;
                break;
            default:
                break;
        }
        return color;
    }
}
