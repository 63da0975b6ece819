/*
 * Maps panel key positions to nine theme color resources, either as a single resource id or as
 * resolved color values for the first N keys.
 */
package com.galmevo.switchpanel.ui.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;

/**
 * 面板按键颜色
 **/
public class Swpn60Helper {

    private static final int[] SWPN_KEY_COLORS = new int[] {
            R.color.swpn_60_key_color1,
            R.color.swpn_60_key_color2,
            R.color.swpn_60_key_color3,
            R.color.swpn_60_key_color4,
            R.color.swpn_60_key_color5,
            R.color.swpn_60_key_color6,
            R.color.swpn_60_key_color7,
            R.color.swpn_60_key_color8,
            R.color.swpn_60_key_color9,
    };

    /**
     * 获取面板按键的颜色id
     *
     * @param index 按键id
     * @return 颜色id
     */
    public static int getKeyColor(int index) {
        // Out-of-range indexes return 0 instead of throwing, so the tenth key and any later key
        // get no color resource.
        if (index < 0 || index >= SWPN_KEY_COLORS.length) {
            return 0;
        }
        return SWPN_KEY_COLORS[index];
    }

    /**
     * 根据按键数量获取颜色列表
     *
     * @param keyCount 按键数量
     * @return 颜色id列表
     */
    public static int[] getColorsByCnt(int keyCount) {
        // Counts above nine or below zero return null, and a count of 0 returns an empty array;
        // callers must handle both.
        if (keyCount > SWPN_KEY_COLORS.length || keyCount < 0) {
            return null;
        }
        int[] colors = new int[keyCount];
        for (int i = 0; i < colors.length; i++) {
            // Each entry is resolved through ThemeManager, so the array holds actual color values,
            // not resource ids.
            colors[i] = ThemeManager.getColor(SWPN_KEY_COLORS[i]);
        }
        return colors;
    }
}
