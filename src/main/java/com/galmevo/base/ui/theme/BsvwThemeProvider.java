/*
 * Provides theme-dependent colors, drawables and resource ids for UI code, choosing a light set
 * for the WHITE and LIGHT styles and a dark set for BLACK and DARK, based on the inherited
 * mThemeStyle. Callers get the single lazily created instance through getProvider, which also
 * registers it with WuThemeManager when it is first created. Some methods return colors or
 * Drawables already resolved through ThemeManager, while others return raw resource ids that the
 * caller must resolve. For any other style, a method returns 0, null or its light default,
 * depending on how its local variable starts out.
 */
package com.galmevo.base.ui.theme;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class BsvwThemeProvider extends BaseWuThemeProvider {

    /**
     * Declared volatile so the double-checked locking in getProvider publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BsvwThemeProvider sProvider;

    /**
     * Private, so the only instance is the one created and registered by getProvider.
     */
    private BsvwThemeProvider() {

    }

    public static BsvwThemeProvider getProvider() {
        // The first, unlocked check keeps the common path free of synchronization once the
        // instance exists.
        if (sProvider == null) {
            synchronized (BsvwThemeProvider.class) {
                // The check is repeated under the lock so two threads racing past the first check
                // cannot each create and register an instance.
                if (sProvider == null) {
                    sProvider = new BsvwThemeProvider();
                    // Registering inside the locked block means the provider is added to
                    // WuThemeManager exactly once.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** 周设置背景色 */
    public int getWeekSetNormalColor() {
        // Returns a resolved color int rather than a resource id; 0 means fully transparent when
        // no style case matches.
        int weekSetBgColorRes  = 0;
        int weekSetColor       = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                weekSetBgColorRes = R.color.comm_black_10;
                break;
            case BLACK:
            case DARK:
                weekSetBgColorRes = R.color.comm_week_set_bg;
                break;
            default:
                break;
        }
        // Skips the color lookup when the style matched no case, so 0 is never passed as a
        // resource id.
        if (weekSetBgColorRes != 0) {
            weekSetColor = ThemeManager.getColor(weekSetBgColorRes);
        }
        return weekSetColor;
    }

    /** 最浅的黑色 */
    @ColorInt
    public int getBlackLightestColor() {
        // Despite the Res suffix, this holds the resolved color value returned by ThemeManager,
        // not a resource id.
        int blackLightestColorRes  = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                blackLightestColorRes = ThemeManager.getColor(com.galmevo.theme.R.color.comm_black_5);
                break;
            case BLACK:
            case DARK:
                blackLightestColorRes = ThemeManager.getColor(com.galmevo.theme.R.color.black_theme_0D);
                break;
            default:
                break;
        }

        return blackLightestColorRes;
    }


    /** 主色渐变背景 */
    public Drawable getGradientMainDrawable() {
        // Stays null for a style outside the four handled cases, so callers must handle a missing
        // background.
        Drawable gradientMainDrawable = null;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                gradientMainDrawable = ThemeManager.getDrawable(R.drawable.bsvw_shape_sc_ap_config_bg);
                break;
            case BLACK:
            case DARK:
                gradientMainDrawable = ThemeManager.getDrawable(R.drawable.bsvw_shape_sc_ap_config_dark_bg);
                break;
            default:
                break;
        }
        return gradientMainDrawable;
    }

    /** 异常弹窗背景 */
    public int getDevShortBgDialog() {
        // Starts at the light drawable so an unhandled style falls back to the light look; the
        // LIGHT branch only repeats this value.
        int devShortBgDialog = R.drawable.bsvw_shape_dev_short;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                devShortBgDialog = R.drawable.bsvw_shape_dev_short;
                break;
            case BLACK:
            case DARK:
                devShortBgDialog = R.drawable.bsvw_shape_dev_short_black;
                break;
            default:
                break;
        }
        return devShortBgDialog;
    }
    /** 异常弹窗标题字体 */
    public int getDevShortTitleColor() {
        // Returns a color resource id, not a resolved color, and defaults to the light title color
        // for unhandled styles.
        int devShortTitleColor = R.color.color_light_bg_title;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                devShortTitleColor = R.color.color_light_bg_title;
                break;
            case BLACK:
            case DARK:
                devShortTitleColor = R.color.color_dark_bg_device;
                break;
            default:
                break;
        }
        return devShortTitleColor;
    }

    /** 底部提示字体颜色 */
    public int getDevShortGotoTextColor() {
        // Same pattern as the title color: a resource id with the light value as the fallback.
        int devShortGotoTextColor = R.color.color_light_bg_device;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                devShortGotoTextColor = R.color.color_light_bg_device;
                break;
            case BLACK:
            case DARK:
                devShortGotoTextColor = R.color.color_dark_bg_offline_icon;
                break;
            default:
                break;
        }
        return devShortGotoTextColor;
    }

    /** cmpgTab 图标颜色 */
    public int getCmpgTabIconColorRes() {
        // Returns a color resource id; unhandled styles get the light tab color.
        int cmpgTabIconColorRes = R.color.bsvw_color_tab_item_main_light;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                cmpgTabIconColorRes = R.color.bsvw_color_tab_item_main_light;
                break;
            case BLACK:
            case DARK:
                cmpgTabIconColorRes = R.color.bsvw_color_tab_item_main_dark;
                break;
            default:
                break;
        }
        return cmpgTabIconColorRes;
    }

    /** 主色图标阴影 */
    public int getMainColorShadowColor() {
        // Returns a resource id, unlike getProgressIconShadowColor, which resolves its color; 0
        // for unhandled styles.
        int mainColorShadowColor = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                mainColorShadowColor = R.color.shadow_main_light;
                break;
            case BLACK:
            case DARK:
                mainColorShadowColor = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return mainColorShadowColor;
    }


    /** alarm Icon Shadow */
    public int getAlarmColorShadowColor() {
        int alarmColorShadowColor = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                alarmColorShadowColor = R.color.shadow_alarm_light;
                break;
            case BLACK:
            case DARK:
                // The dark alarm shadow reuses the main dark shadow resource, so only the light
                // theme distinguishes alarm shadows.
                alarmColorShadowColor = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return alarmColorShadowColor;
    }

    /** Common Icon Shadow Color，浅色主题直接返回传入的颜色资源 */
    public int getColorShadowColor(int colorRes) {
        // The light themes echo the caller's id back. For example, passing
        // R.color.shadow_alarm_light returns that same id under LIGHT but R.color.shadow_main_dark
        // under DARK.
        int shadowColor = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                shadowColor = colorRes;
                break;
            case BLACK:
            case DARK:
                shadowColor = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return shadowColor;
    }


    /** 不可用按钮颜色 */
    public int getDisableBtnColor() {
        int disableBtnColor = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                disableBtnColor = R.color.color_light_bg_offline_icon;
                break;
            case BLACK:
            case DARK:
                // The dark theme reuses the dark shadow resource as the disabled button color.
                disableBtnColor = R.color.shadow_main_dark;
                break;
            default:
                break;
        }
        return disableBtnColor;
    }
    /** 不可用按钮背景 */
    public int getDisableBtnDrawable() {
        // Returns a drawable resource id; 0 for unhandled styles, which callers must not pass on
        // as a real id.
        int disableBtnDrawable = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                disableBtnDrawable = R.drawable.bsvw_shape_state_round_disable;
                break;
            case BLACK:
            case DARK:
                disableBtnDrawable = R.drawable.bsvw_shape_state_round_disable_dark;
                break;
            default:
                break;
        }
        return disableBtnDrawable;
    }

    /** 灰色进度条 */
    public int[] getDisableProgressColors() {
        // Holds literal opaque ARGB values (alpha FF) rather than resources, and a new array is
        // built on each call; it stays null for unhandled styles.
        int[] progressBgColors = null;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                progressBgColors = new int[]{0xFFF0F5F8, 0xFFC5CEDA};
                break;
            case BLACK:
            case DARK:
                progressBgColors = new int[]{0xFF3C424B, 0xFF1C1E22};
                break;
            default:
                break;
        }
        return progressBgColors;
    }

    /** 冷色调进度条 */
    public int[] getWcColdProgressColors() {
        int[] coldProgressBgColors = null;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                // Both theme groups get the same three colors, so this result differs only for
                // unhandled styles, which get null.
                coldProgressBgColors = new int[]{0xFF906A0C, 0xFFFFC538,0xFFFED162};
                break;
            case BLACK:
            case DARK:
                coldProgressBgColors = new int[]{0xFF906A0C, 0xFFFFC538,0xFFFED162};
                break;
            default:
                break;
        }
        return coldProgressBgColors;
    }

    /** 主进度条 */
    public int[] getMainProgressColors() {
        // As with the cold colors, the light and dark branches build identical three-color arrays.
        int[] coldProgressBgColors = null;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                coldProgressBgColors = new int[]{0xFF1F5A92, 0xFF2896FF, 0xFF46BCFF};
                break;
            case BLACK:
            case DARK:
                coldProgressBgColors = new int[]{0xFF1F5A92, 0xFF2896FF, 0xFF46BCFF};
                break;
            default:
                break;
        }
        return coldProgressBgColors;
    }
    /** 不可用的扩展功能按钮背景 */
    public int getDisabShortExtraBtnDrawable() {
        // Returns a drawable resource id, with 0 when the style matches no case.
        int drawable = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                drawable = R.drawable.bsvw_shape_state_round_extra_disab;
                break;
            case BLACK:
            case DARK:
                drawable = R.drawable.bsvw_shape_state_round_extra_disab_dark;
                break;
            default:
                break;
        }
        return drawable;
    }

    /** 语音助手悬浮球背景 */
    public int getSpeechFloatBallBgRid() {
        // Same shape as the other drawable-id methods: light and dark outlines, with 0 as the
        // fallback.
        int drawable = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                drawable = R.drawable.bsvw_shape_main_color_circle_stoke_white;
                break;
            case BLACK:
            case DARK:
                drawable = R.drawable.bsvw_shape_main_color_circle_stoke_black;
                break;
            default:
                break;
        }
        return drawable;
    }

    /** 进度图标阴影色 */
    public int getProgressIconShadowColor() {
        // Returns a resolved color, and its dark case uses shadow_home_dark, whereas the other
        // dark shadow methods use shadow_main_dark.
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = ThemeManager.getColor(R.color.shadow_main_light);
                break;
            case BLACK:
            case DARK:
                color = ThemeManager.getColor(R.color.shadow_home_dark);
                break;
            default:
                break;
        }
        return color;
    }
}
