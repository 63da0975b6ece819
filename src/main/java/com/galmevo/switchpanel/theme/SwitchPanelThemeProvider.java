/*
 * Maps the current theme style to drawable and color resource IDs for the switch panel screens,
 * served from one shared instance. getProvider creates that instance lazily and registers it with
 * WuThemeManager. Every getter switches on the inherited mThemeStyle, treating WHITE like LIGHT
 * and BLACK like DARK. Any style outside those four leaves the initial 0 as the result.
 */
package com.galmevo.switchpanel.theme;

import android.support.annotation.DrawableRes;

import com.galmevo.switchpanel.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 开关面板的主题
 */
public class SwitchPanelThemeProvider extends BaseWuThemeProvider {

    // 单实例
    private static volatile SwitchPanelThemeProvider sProvider;
    /**
     * The constructor is private, so getProvider is the only way to obtain the provider.
     */
    private SwitchPanelThemeProvider() {}
    public static SwitchPanelThemeProvider getProvider() {
        // 双重同步锁创建单实例
        if (sProvider == null) {
            // The second null check inside the lock keeps two threads that both passed the first
            // check from each creating and registering an instance. The volatile field lets
            // threads taking the unlocked first check see the assigned reference.
            synchronized (SwitchPanelThemeProvider.class) {
                if (sProvider == null) {
                    // Registration happens only on this creating path, so the theme manager
                    // receives the provider once.
                    sProvider = new SwitchPanelThemeProvider();
                    // 注册到主题管理器
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }

        return sProvider;
    }

    /**
     * Light styles get the black10 oval selector and dark styles get the white10 one.
     */
    @DrawableRes
    public int getUnionCtrlBg() {
        // The 0 default survives only when mThemeStyle matches none of the four listed cases, the
        // same as in every getter below.
        int bgId = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgId = R.drawable.swpn_selector_oval_nor_black10_pre_mainlight_sel_main;
                break;
            case BLACK:
            case DARK:
                bgId = R.drawable.swpn_selector_oval_nor_white10_pre_mainlight_sel_main;
                break;
        }

        return bgId;
    }

    /**
     * 关闭状态按钮背景
     * @return 背景的资源ID
     */
    @DrawableRes
    public int getShortOffBg() {
        int bgId = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgId = R.drawable.swpn_dev_short_off_white;
                break;
            case BLACK:
            case DARK:
                bgId = R.drawable.swpn_dev_short_off_black;
                break;
        }

        return bgId;
    }

    /**
     * 风扇类型关闭状态的背景
     * @return 背景的资源ID
     */
    @DrawableRes
    public int getShortFanOffBg() {
        int bgId = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgId = R.drawable.swpn_dev_fan_short_off_white;
                break;
            case BLACK:
            case DARK:
                bgId = R.drawable.swpn_dev_fan_short_off_black;
                break;
        }

        return bgId;

    }

    /**
     * 获得ShortOff类型文本的颜色
     * @return 对应的Color的资源ID
     */
    public int getShortOffTextBg() {
        // Despite the Bg in its name, this returns an R.color ID, so callers must resolve it as a
        // color, not a drawable.
        int bgId = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgId = R.color.swpn_short_color_close_text_w;
                break;
            case BLACK:
            case DARK:
                bgId = R.color.swpn_short_color_close_text_b;
                break;
        }

        return bgId;
    }

    /**
     * This returns a color resource ID, not a resolved color value, so callers still pass it
     * through something like ThemeManager.getColor.
     */
    public int getShadowColor() {
        int color = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.shadow_main_light;
                break;
            case BLACK:
            case DARK:
                color = R.color.comm_black_60;
                break;
        }

        return color;
    }

    /**
     *
     * 获取定时禁用的背景
     *
     * @return R.drawable...
     */
    @DrawableRes
    public int getTimerDisableColor() {
        // Despite the Color in its name, this returns an R.drawable ID.
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.drawable.swpn_timer_disable_60_white;
                break;
            case BLACK:
            case DARK:
                color = R.drawable.swpn_timer_disable_60_black;
                break;
        }
        return color;
    }

    /**
     *  获取关闭位置的背景
     * @return R.drawable...
     */
    @DrawableRes
    public int get60BtnDisableColor() {
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.drawable.swpn_60_shape_disable_white;
                break;
            case BLACK:
            case DARK:
                color = R.drawable.swpn_60_shape_disable__black;
                break;
        }
        return color;
    }

    /**
     * 获取关闭位置的描述的颜色
     * @return R.color...
     */
    public int get60BtnDisableDescColor() {
        // The control fragment resolves this once in initField and uses it as the description
        // color for every key.
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.swpn_60_btn_desc_white;
                break;
            case BLACK:
            case DARK:
                // The dark branch reuses the short-off color resource rather than a 60-specific
                // one.
                color = R.color.swpn_short_color_off_b;
                break;
        }
        return color;
    }

    /**
     * 获取中心文本的颜色
     * @return R.color...
     */
    public int get60CenterTextColor() {
        // The control fragment uses this for the ring's center text, and only when no line is lit.
        int color = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                color = R.color.comm_black_90;
                break;
            case BLACK:
            case DARK:
                color = R.color.comm_white_90;
                break;
        }
        return color;
    }
}
