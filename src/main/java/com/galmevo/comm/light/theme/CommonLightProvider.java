/*
 * Maps the current theme style, held in the inherited mThemeStyle, to drawable resource ids and
 * resolved color ints for the light control screens. getProvider lazily creates one shared
 * instance and registers it with WuThemeManager as a custom theme provider at that moment, so
 * registration happens once for each instance it creates. Every getter treats LIGHT like WHITE and
 * DARK like BLACK. Any other style falls to the default branch and leaves the starting value,
 * which is 0 except in getModeIcRid.
 */
package com.galmevo.comm.light.theme;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class CommonLightProvider extends BaseWuThemeProvider {

    /**
     * Shared instance, set only inside the synchronized block of getProvider; never reset here.
     */
    private static CommonLightProvider sProvider;

    private CommonLightProvider(){
        super();
    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing callers from both constructing and registering.
     */
    public static CommonLightProvider getProvider() {
        if (sProvider == null) {
            synchronized (CommonLightProvider.class) {
                if (sProvider == null) {
                    sProvider = new CommonLightProvider();
                    // Registration happens inside the creation branch, so the manager is handed
                    // this provider exactly once per construction rather than on every getProvider
                    // call.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * Returns 0 for a style outside the four handled ones, so callers get no drawable in that
     * case.
     */
    public int getOffCtrlShapeRid() {
        int rid = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                rid = R.drawable.cmlt_shape_60wt_ctrl_unable;
                break;
            case DARK:
            case BLACK:
                rid = R.drawable.cmlt_shape_60wt_ctrl_unable_black;
                break;
            default:
                break;
        }
        return rid;
    }

    public int getCtrlSelectedColor() {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = ThemeManager.getColor(R.color.comm_white);
                break;
            case DARK:
            case BLACK:
                color = ThemeManager.getColor(R.color.bsvw_dialog_press_black);
                break;
            default:
                break;
        }
        return color;
    }

    public int getCtrlUnableColor() {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
                break;
            case DARK:
            case BLACK:
                color = ThemeManager.getColor(R.color.cmlt_ctrl_selected);
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Only the "on" state has a shadow: with isOn false, or an unhandled style, the result stays 0
     * whatever the theme.
     */
    public int getShadowColor(boolean isOn) {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (isOn) {
                    color = ThemeManager.getColor(R.color.cmlt_btn_on_end);
                }
                break;
            case DARK:
            case BLACK:
                if (isOn) {
                    color = ThemeManager.getColor(R.color.comm_black_60);
                }
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * The "on" icons ignore the theme; only the "off" icons vary. Example: isOn=true, isRgb=false
     * gives wc_on in any style; isOn=false, style DARK, isRgb=true gives rgb_off_black.
     */
    public int getModeIcRid(boolean isOn, boolean isRgb) {
        // Fallback kept when the light is off and the style is unhandled, so the method never
        // returns 0.
        int rid = R.drawable.cmlt_colorful_ctrl_rgb_on;
        if (isOn) {
            rid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_on : R.drawable.cmlt_colorful_ctrl_wc_on;
        } else {
            switch (mThemeStyle) {
                case LIGHT:
                case WHITE:
                    rid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_off_white : R.drawable.cmlt_colorful_ctrl_wc_off_white;
                    break;
                case DARK:
                case BLACK:
                    rid = isRgb ? R.drawable.cmlt_colorful_ctrl_rgb_off_black : R.drawable.cmlt_colorful_ctrl_wc_off_black;
                    break;
                default:
                    break;
            }
        }
        return rid;
    }
}
