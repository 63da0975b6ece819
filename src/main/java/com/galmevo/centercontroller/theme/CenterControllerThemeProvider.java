/*
 * Supplies theme-dependent colours and drawables for the controller's shortcut buttons. A single
 * lazily created instance is registered with `WuThemeManager` when it is first built. Each getter
 * switches on the inherited `mThemeStyle`: LIGHT and WHITE share one resource, DARK and BLACK
 * share another, and any other style yields 0.
 */
package com.galmevo.centercontroller.theme;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.centercontroller.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class CenterControllerThemeProvider extends BaseWuThemeProvider {
    /**
     * `volatile` makes sure a thread that sees a non-null reference also sees the constructed
     * object. The double-checked lock in `getProvider` relies on this.
     */
    private static volatile CenterControllerThemeProvider sProvider;

    private CenterControllerThemeProvider() { }

    public static CenterControllerThemeProvider getProvider() {
        // The lock is taken only while the instance is still null. The second check inside stops
        // two threads from each creating and registering an instance.
        if (sProvider == null) {
            synchronized (CenterControllerThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new CenterControllerThemeProvider();
                    // Registration happens once, inside the lock, together with creation, so the
                    // manager never receives duplicate providers.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 设置所有开关关闭状态时的滤镜颜色
     *
     * @return 滤镜颜色
     */
    @ColorInt
    public int getModeOffFilterColor() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return ThemeManager.getColor(R.color.cmac_prog_mode_off_start);
            case DARK:
            case BLACK:
                return ThemeManager.getColor(R.color.cmac_prog_mode_off_black_start);
            default:
                break;
        }
        // A return of 0 means no colour or resource for an unlisted style, and callers pass it on
        // unchanged.
        return 0;
    }

    /**
     * 设置所有开关关闭状态时的背景颜色
     *
     * @return 背景颜色
     */
    @DrawableRes
    public int getOffShapeRid() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return R.drawable.ctrl_shape_round_mode_disable;
            case DARK:
            case BLACK:
                return R.drawable.ctrl_shape_round_mode_disable_black;
            default:
                break;
        }
        return 0;
    }

    /**
     * 设置所有开关不可控状态下的BTN背景颜色
     *
     * @return 背景颜色
     */
    @DrawableRes
    public int getDisableShapeRid() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return R.drawable.cmac_shape_round_mode_off;
            case DARK:
            case BLACK:
                return R.drawable.cmac_shape_round_mode_off_black;
            default:
                break;
        }
        return 0;
    }


}
