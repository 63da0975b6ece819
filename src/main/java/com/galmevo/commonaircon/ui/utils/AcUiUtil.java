/*
 * Converts raw air-conditioner state values (power and function flags, child-lock, mode, wind and
 * wind-direction bytes, temperatures) into display strings, gradient colors and drawable resource
 * IDs. Every method is static and keeps no state. Strings and colors are resolved through
 * ThemeManager on each call, while the icon and background methods return bare resource IDs for
 * the caller to load. The mode-based methods share one 0 to 4 switch layout, but their fallbacks
 * for unknown values differ, so a new mode value has to be added to each switch separately.
 */
package com.galmevo.commonaircon.ui.utils;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;

public final class AcUiUtil {
    /**
     * 获取电源描述
     *
     * @param isOn 是否开启
     * @return 电源描述
     */
    public static String parsePowerDesc(boolean isOn) {
        // Both branches resolve the string at call time, so the text follows whatever ThemeManager
        // currently supplies.
        return isOn ? ThemeManager.getString(R.string.cmac_power_on)
                : ThemeManager.getString(R.string.cmac_power_off);
    }

    /**
     * 获取功能描述
     *
     * @param state 状态
     * @return 功能描述
     */
    public static String parseFunctionDesc(boolean state) {
        return state ? ThemeManager.getString(R.string.cmac_function_on)
                : ThemeManager.getString(R.string.cmac_function_off);
    }

    /**
     * 获取儿童锁短描述
     *
     * @param mode 模式
     * @return 儿童锁描述
     */
    public static String parseChildLockDesc(byte mode) {
        // Only 1 and 2 have their own short text; 0, negative values and anything above 2 fall
        // through to the "off" string.
        if (mode == 1)
            return ThemeManager.getString(R.string.cmac_childlock_desp_short_all);
        else if (mode == 2)
            return ThemeManager.getString(R.string.cmac_childlock_desp_short_power);

        return ThemeManager.getString(R.string.cmac_childlock_desp_short_off);
    }

    /**
     * 解析温度描述
     *
     * @param orgVal 原始温度
     * @return 格式化后的温度描述
     */
    public static String parseTempDesc(byte orgVal) {
        // The raw byte is formatted by UiUtils.TempHum and the current unit suffix is appended
        // directly, with no separator added here.
        return UiUtils.TempHum.getDisplayTemp(orgVal)
                + UiUtils.TempHum.getTempUnit();
    }

    /**
     * 根据模式值获取模式背景色
     *
     * @param mode 模式值
     * @return 背景色
     */
    public static int[] parseModeShaderColor(byte mode) {
        int[] colors;
        // Returns a new two-element start/end array on each call, so callers may keep or modify it
        // without affecting later results.
        switch (mode) {
            case 0:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                };
                break;
            case 1:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                };
                break;
            case 2:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                };
                break;
            case 3:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                };
                break;
            case 4:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                };
                break;
            // Unknown modes reuse the mode 1 (cold) pair, unlike parseModeIcon and parseModeDesc,
            // which fall back to the mode 0 resources.
            default:
                colors = new int[] {
                        ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                        ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                };
                break;
        }
        return colors;
    }

    /**
     * 根据模式值获取模式色值
     *
     * @param mode 模式值
     * @return 模式色值
     */
    public static int parseModeColor(byte mode) {
        int colorRes;
        // Only the "start" color of each mode is used here; the switch picks a color resource ID,
        // and a single ThemeManager lookup after it resolves that ID to a color value.
        switch (mode) {
            case 0:
                colorRes = R.color.cmac_btn_mode_auto_start;
                break;
            case 1:
                colorRes = R.color.cmac_btn_mode_cold_start;
                break;
            case 2:
                colorRes = R.color.cmac_btn_mode_aref_start;
                break;
            case 3:
                colorRes = R.color.cmac_btn_mode_wind_start;
                break;
            case 4:
                colorRes = R.color.cmac_btn_mode_hot_start;
                break;
            // Falls back to the mode 1 color, matching parseModeShaderColor.
            default:
                colorRes = R.color.cmac_btn_mode_cold_start;
                break;
        }
        return ThemeManager.getColor(colorRes);
    }

    /**
     * 根据模式解析Icon
     *
     * @param mode 模式值
     * @return Icon
     */
    public static int[] parseModeIcon(byte mode) {
        int iconRes;
        // The same mode-to-icon mapping as parseCtrlModeIcon, but drawn from the larger
        // colorful_ic set.
        switch (mode) {
            case 0:
                iconRes = R.drawable.cmac_colorful_ic_mode_auto;
                break;
            case 1:
                iconRes = R.drawable.cmac_colorful_ic_mode_cold;
                break;
            case 2:
                iconRes = R.drawable.cmac_colorful_ic_mode_hum;
                break;
            case 3:
                iconRes = R.drawable.cmac_colorful_ic_mode_wind;
                break;
            case 4:
                iconRes = R.drawable.cmac_colorful_ic_mode_hot;
                break;
            default:
                iconRes = R.drawable.cmac_colorful_ic_mode_auto;
                break;
        }
        // Wrapped in a one-element array, so callers read index 0; for example, mode 3 yields
        // {cmac_colorful_ic_mode_wind}.
        return new int[] {iconRes};
    }

    /**
     * 根据模式解析ICON
     *
     * @param mode 模式值
     * @return ICON
     */
    public static int parseCtrlModeIcon(byte mode) {
        int iconRes;
        // Returns the short-form drawable ID directly instead of an array; unknown modes fall back
        // to the mode 0 icon.
        switch (mode) {
            case 0:
                iconRes = R.drawable.cmac_colorful_short_mode_auto;
                break;
            case 1:
                iconRes = R.drawable.cmac_colorful_short_mode_cold;
                break;
            case 2:
                iconRes = R.drawable.cmac_colorful_short_mode_aeration;
                break;
            case 3:
                iconRes = R.drawable.cmac_colorful_short_mode_wind;
                break;
            case 4:
                iconRes = R.drawable.cmac_colorful_short_mode_hot;
                break;
            default:
                iconRes = R.drawable.cmac_colorful_short_mode_auto;
                break;
        }
        return iconRes;
    }

    /**
     * 获取模式文字描述
     *
     * @param mode 模式值
     * @return  模式文字描述
     */
    public static String parseModeDesc(byte mode) {
        String strout;
        // Mode 2 maps to the cmac_mode_hum string, while the icon methods use hum and aeration
        // drawables for the same value.
        switch (mode) {
            case 0:
                strout = ThemeManager.getString(R.string.cmac_mode_auto);
                break;
            case 1:
                strout = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
            case 2:
                strout = ThemeManager.getString(R.string.cmac_mode_hum);
                break;
            case 3:
                strout = ThemeManager.getString(R.string.cmac_mode_wind);
                break;
            case 4:
                strout = ThemeManager.getString(R.string.cmac_mode_hot);
                break;
            default:
                strout = ThemeManager.getString(R.string.cmac_mode_auto);
                break;
        }
        return strout;
    }

    /**
     * 解析风力文字描述
     *
     * @param mode 风力值
     * @return 文字描述
     */
    public static String parseWindDesc(byte mode) {
        String strout;
        // The order here is 1 high, 2 middle, 3 low; 0 and any unknown value both give the auto
        // text.
        switch (mode) {
            case 0:
                strout = ThemeManager.getString(R.string.cmac_wind_auto);
                break;
            case 1:
                strout = ThemeManager.getString(R.string.cmac_wind_high);
                break;
            case 2:
                strout = ThemeManager.getString(R.string.cmac_wind_middle);
                break;
            case 3:
                strout = ThemeManager.getString(R.string.cmac_wind_low);
                break;
            default:
                strout = ThemeManager.getString(R.string.cmac_wind_auto);
                break;
        }
        return strout;
    }

    /**
     * 根据风向值解析风向简短文字描述
     *
     * @param dir 风向值
     * @return 文字描述
     */
    public static String parseWindDirShortDesc(byte dir) {
        String str;
        // Only 1 selects the close text; 0 and every other value give the open text.
        switch (dir) {
            case 0:
                str = ThemeManager.getString(R.string.cmac_open_wind_dir);
                break;
            case 1:
                str = ThemeManager.getString(R.string.cmac_close_wind_dir);
                break;
            default:
                str = ThemeManager.getString(R.string.cmac_open_wind_dir);
                break;
        }
        return str;
    }

    /**
     * 根据风向值获取风向文字描述
     *
     * @param dir 风向值
     * @return 文字描述
     */
    public static String parseWindDirDesc(byte dir) {
        String strout;
        // Two-state mapping: 1 gives cmac_wind_dir, and 0 or any other value gives the auto text.
        switch (dir) {
            case 0:
                strout = ThemeManager.getString(R.string.cmac_wind_dir_auto);
                break;
            case 1:
                strout = ThemeManager.getString(R.string.cmac_wind_dir);
                break;
            default:
                strout = ThemeManager.getString(R.string.cmac_wind_dir_auto);
                break;
        }
        return strout;
    }

    /**
     * 根据状态描述构建文字描述
     *
     * @param isOn           模式是否打开
     * @param mode           模式值
     * @param tempVal        温度值
     * @param roomTemp       室温值
     * @param showRoomTemp   是否显示当前室温
     * @return 状态描述
     */
    public static String buildItemStatDesc(boolean isOn, int mode, int tempVal,
                                           int roomTemp, boolean showRoomTemp) {

        // mode and the temperatures are ints here, unlike the byte parameters elsewhere; tempVal
        // is shown only for modes 1 and 4, and roomTemp only when showRoomTemp is set.
        StringBuilder strout = new StringBuilder();
        if (isOn) {
            // Only modes 1 and 4 append the target temperature, after two spaces; for example,
            // isOn with mode 4 gives the hot text, two spaces, and then getCentTempDesc(tempVal).
            switch (mode) {
                case 0:
                    strout.append(ThemeManager.getString(R.string.cmac_mode_auto));
                    break;
                case 1:
                    strout.append(ThemeManager.getString(R.string.cmac_mode_cold));
                    strout.append("  ");
                    strout.append(UiUtils.TempHum.getCentTempDesc(tempVal));
                    break;
                case 2:
                    strout.append(ThemeManager.getString(R.string.cmac_mode_hum));
                    break;
                case 3:
                    strout.append(ThemeManager.getString(R.string.cmac_mode_wind));
                    break;
                case 4:
                    strout.append(ThemeManager.getString(R.string.cmac_mode_hot));
                    strout.append("  ");
                    strout.append(UiUtils.TempHum.getCentTempDesc(tempVal));
                    break;
                // An unknown mode appends nothing, so with showRoomTemp set the result starts with
                // the four-space separator.
                default:
                    break;
            }
        } else {
            // When power is off, mode and tempVal are ignored entirely.
            strout.append(ThemeManager.getString(R.string.cmac_power_off));
        }
        // The room-temperature part is appended after four spaces whatever the power state; for
        // example, off with showRoomTemp gives the power-off text, four spaces, the room-temp
        // label and the formatted roomTemp.
        if (showRoomTemp) {
            strout.append("    ");
            strout.append(ThemeManager.getString(R.string.cmac_room_temp));
            strout.append(UiUtils.TempHum.getCentTempDesc(roomTemp));
        }
        return strout.toString();
    }

    /**
     * 获取模式背景RID
     *
     * @param mode  模式值
     * @return  RID
     */
    public static int getModeCtrlBackgroundRid(byte mode) {
        // Returns a drawable ID for the control background; unknown modes use the mode 0 shape.
        int ret;
        switch (mode) {
            case 0:
                ret = R.drawable.cmac_shape_60wt_ctrl_auto;
                break;
            case 1:
                ret = R.drawable.cmac_shape_60wt_ctrl_cold;
                break;
            case 2:
                ret = R.drawable.cmac_shape_60wt_ctrl_aref;
                break;
            case 3:
                ret = R.drawable.cmac_shape_60wt_ctrl_wind;
                break;
            case 4:
                ret = R.drawable.cmac_shape_60wt_ctrl_hot;
                break;
            default:
                ret = R.drawable.cmac_shape_60wt_ctrl_auto;
                break;
        }
        return ret;
    }
}
