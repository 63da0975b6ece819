/*
 * Lazily creates a single theme provider using double-checked locking and registers it with
 * WuThemeManager when it is first built. It then maps the current theme style to drawable ids for
 * template list items and for bound-template shapes. White and light styles share one drawable,
 * and black and dark share another. Any other style yields 0.
 */
package com.galmevo.mcbspeechpanel.theme;

import com.galmevo.mcbspeechpanel.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class MbSpThemeProvider extends BaseWuThemeProvider {

    /**
     * volatile, so the unlocked null test in getProvider sees a fully constructed instance.
     */
    private volatile static MbSpThemeProvider sProvider;

    private MbSpThemeProvider() { }

    public static MbSpThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (MbSpThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new MbSpThemeProvider();
                    // Registration runs inside the lock, so it happens only once, for the instance
                    // that was just created.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public int getTempItemBgRid() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.mbsp_selector_temp_item_bg;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.mbsp_selector_temp_item_bg_black;
                break;
            default:
                break;
        }
        return resId;
    }

    public int getTempBindBgRid() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.mbsp_shape_rect_bind_temp;
                break;
            case BLACK:
            case DARK:
                resId = R.drawable.mbsp_shape_rect_bind_temp_black;
                break;
            default:
                break;
        }
        return resId;
    }
}
