/*
 * Supplies theme-dependent drawable ids and colors for the air-conditioner screens by switching on
 * the inherited mThemeStyle. LIGHT and WHITE share one value, and DARK and BLACK share another.
 * The single instance is created on the first getProvider call and registered with WuThemeManager
 * as a custom theme provider. Colors are looked up through ThemeManager.getColor on every call
 * rather than stored. A style that no switch case lists falls through to 0, or to null for the
 * gradient array.
 */
package com.galmevo.commonaircon.theme;

import android.graphics.Color;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.CmacFinalParam;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * @className: CommonAirconProvider
 * @description: 通用空调主题提供者
 */
public class CommonAirconProvider extends BaseWuThemeProvider {

    private static CommonAirconProvider sProvider;

    private CommonAirconProvider() {}

    /**
     * Creation and registration both happen inside the lock under the second null check, so the
     * manager receives the instance only once, on first creation.
     */
    public static CommonAirconProvider getProvider() {
        if (sProvider == null) {
            synchronized (CommonAirconProvider.class) {
                if (sProvider == null) {
                    sProvider = new CommonAirconProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /** 空调模式按键禁用背景框 */
    public int getModeDisableShapeRid() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return R.drawable.cmac_shape_round_mode_disable;

            case DARK:
            case BLACK:
                return R.drawable.cmac_shape_round_mode_disable_black;
        }

        // A style outside the four handled ones gets 0, meaning no drawable id; the two methods
        // below follow the same rule.
        return 0;
    }

    /** 空调模式按键未开启背景框 */
    public int getModeOffShapeRid() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return R.drawable.cmac_shape_round_mode_off;

            case DARK:
            case BLACK:
                return R.drawable.cmac_shape_round_mode_off_black;
        }

        return 0;
    }

    /** 空调控制按键未启用背景框 */
    public int getModeOffCtrlShapeRid() {
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                return R.drawable.cmac_shape_60wt_ctrl_unable;

            case DARK:
            case BLACK:
                return R.drawable.cmac_shape_60wt_ctrl_unable_black;
        }

        return 0;
    }

    /**
     * 《风速》《定时设置》选中item的颜色
     * 亮色模式 选中为白色， 暗色模式 选中为黑灰色
     */
    public int getCtrlSelectedColor() {
        // Stays 0 when mThemeStyle matches none of the four cases.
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
        }
        return color;
    }

    /**
     * 《风速》《定时设置》item字体颜色
     *
     * @param isSelected 当前item状态
     */
    public int getCtrlStateColor(boolean isSelected) {
        int ret = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                // In light styles, selected text is 60 black and unselected text is 60 gray. Dark
                // styles below use white when selected and the same gray otherwise.
                ret = isSelected ? ThemeManager.getColor(R.color.bsvw_txt_60_black)
                        : ThemeManager.getColor(R.color.bsvw_txt_60_gray);
                break;
            case DARK:
            case BLACK:
                ret = isSelected ? ThemeManager.getColor(R.color.comm_white) : ThemeManager.getColor(R.color.bsvw_txt_60_gray);
                break;
        }
        return ret;
    }

    /**
     * 《风速》点击item 右侧单位字体颜色
     */
    public int getCtrlUnitColor() {
        int ret = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                ret = ThemeManager.getColor(R.color.cmac_ctrl_unit);
                break;
            case DARK:
            case BLACK:
                // Dark styles use plain black for the unit text, while light styles use a
                // dedicated unit color.
                ret = ThemeManager.getColor(R.color.comm_black);
                break;
        }
        return ret;
    }

    /**
     * 界面不可点击时字和图片的颜色颜色
     */
    public int getCtrlUnableColor() {
        int ret = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                ret = ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
                break;
            case DARK:
            case BLACK:
                ret = ThemeManager.getColor(R.color.cmac_ctrl_selected);
                break;
        }
        return ret;
    }

    /** 界面未开启状态按键的渐变色 */
    public int[] getModeOffShaderColors() {
        // Returns a two-entry array of start and end colors, or null for any other style, so a
        // caller that builds a shader from it has to handle null.
        int[] colors = null;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colors = new int[]{
                        ThemeManager.getColor(R.color.cmac_prog_mode_off_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_off_end),
                };
                break;

            case DARK:
            case BLACK:
                colors = new int[]{
                        ThemeManager.getColor(R.color.cmac_prog_mode_off_black_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_off_black_end),
                };
                break;
        }
        return colors;
    }

    /** 界面未开启状态按键的渐变起始色 */
    public int getModeOffFilterColor() {
        // Returns only the start color of the same off-state gradient that getModeOffShaderColors
        // builds for each style.
        int colors = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                colors = ThemeManager.getColor(R.color.cmac_prog_mode_off_start);
                break;

            case DARK:
            case BLACK:
                colors = ThemeManager.getColor(R.color.cmac_prog_mode_off_black_start);
                break;
        }
        return colors;
    }

    /**
     * 获取模式按钮阴影
     *
     * @param isModeOn  当前模式状态
     * @param curModeId 模式id
     */
    public int getModeShadowColor(boolean isModeOn, byte curModeId) {
        // Light styles give a color only when the mode is on, mapping each of the five mode codes
        // to its end color; an off mode or an unknown id breaks out to 0. Dark styles return 60%
        // black for any mode id when on, and 0 when off.
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (isModeOn) {
                    switch (curModeId) {
                        case CmacFinalParam.MODE_AUTO:
                            return ThemeManager.getColor(R.color.cmac_btn_mode_auto_end);
                        case CmacFinalParam.MODE_COLD:
                            return ThemeManager.getColor(R.color.cmac_btn_mode_cold_end);
                        case CmacFinalParam.MODE_HOT:
                            return ThemeManager.getColor(R.color.cmac_btn_mode_hot_end);
                        case CmacFinalParam.MODE_AREF:
                            return ThemeManager.getColor(R.color.cmac_btn_mode_aref_end);
                        case CmacFinalParam.MODE_WIND:
                            return ThemeManager.getColor(R.color.cmac_btn_mode_wind_end);
                    }
                }
                break;
            case DARK:
            case BLACK:
                if (isModeOn) {
                    return ThemeManager.getColor(R.color.comm_black_60);
                }
        }
        return 0;
    }

    /**
     * 获取模式进度环和外环阴影
     * 内环阴影和模式按钮阴影一致 透明度为20%
     * @param isModeOn  当前模式状态
     * @param curModeId 模式id
     */
    public int getModeProgressShadowColor(boolean isModeOn, byte curModeId) {
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                if (isModeOn) {
                    // Reuses the light-style button shadow and replaces its alpha with 51, which
                    // is 20% of 255. For example, 0xFF3366CC becomes 0x333366CC. An unknown mode
                    // id gives a shadow of 0 and so a result of 0x33000000.
                    int shadowColor = getModeShadowColor(isModeOn, curModeId);
                    // 先获取三原色
                    int red = Color.red(shadowColor);
                    int green = Color.green(shadowColor);
                    int blue = Color.blue(shadowColor);
                    color = Color.argb(51, red, green, blue);
                }
                break;
            case DARK:
            case BLACK:
                if (isModeOn) {
                    color = ThemeManager.getColor(R.color.comm_black_60);
                }
                break;
        }
        return color;
    }

    /**
     * 获取风向按钮阴影颜色
     *
     */
    public int getModeWindDirShadowColor() {
        // Only the dark styles have a wind-direction shadow; light styles get 0.
        int color = 0;
        switch (mThemeStyle) {
            case DARK:
            case BLACK:
                color = ThemeManager.getColor(R.color.comm_black_60);
                break;
        }
        return color;
    }

    /**
     * 获取电量文案颜色
     */
    public int getBatteryDescColor() {
        // Light styles reuse the 60 gray text color, and dark styles use the battery color from
        // this module.
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = ThemeManager.getColor(R.color.bsvw_txt_60_gray);
                break;
            case DARK:
            case BLACK:
                color = ThemeManager.getColor(R.color.cmac_ctrl_battery);
                break;
        }
        return color;
    }

    /**
     * 智多星描边
     */
    public int getSmartStrokeColor() {
        // The light-style stroke reuses the same tint color that getCtrlUnableColor returns for
        // light styles.
        int color = 0;
        switch (mThemeStyle) {
            case LIGHT:
            case WHITE:
                color = ThemeManager.getColor(R.color.bsvw_txt_60_tint_no_add);
                break;
            case DARK:
            case BLACK:
                color = ThemeManager.getColor(R.color.bsvw_txt_60_stroke);
                break;
        }
        return color;
    }
}
