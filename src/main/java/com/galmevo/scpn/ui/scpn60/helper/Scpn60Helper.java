/*
 * Holds the nine key palette colors in display order and looks them up by index, either one
 * resource id at a time or as an array of resolved colors.
 */
package com.galmevo.scpn.ui.scpn60.helper;

import android.support.annotation.ColorInt;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;

public class Scpn60Helper {

    private static final int[] SCPN_KEY_COLORS = {R.color.scpn_60_key_color1,
            R.color.scpn_60_key_color2,
            R.color.scpn_60_key_color3,
            R.color.scpn_60_key_color4,
            R.color.scpn_60_key_color5,
            R.color.scpn_60_key_color6,
            R.color.scpn_60_key_color7,
            R.color.scpn_60_key_color8,
            R.color.scpn_60_key_color9};

    /**
     * 获取全局控键颜色资源 id。
     *
     * @param idx 颜色索引。
     * @return 颜色资源 id，索引越界时为 0。
     */
    public static int getKeyColor(int idx) {
        // An index outside 0 to 8 returns 0 instead of throwing.
        if (idx >= 0 && idx < SCPN_KEY_COLORS.length) {
            return SCPN_KEY_COLORS[idx];
        }
        return 0;
    }

    /**
     * 根据控键个数生成对应的颜色数组。
     * @param keyCnt 控键个数。
     * @return 颜色数组，个数越界时为 null。
     */
    public static @ColorInt int[] getColorsByCnt(int keyCnt) {
        // A count of 0 gives an empty array, while counts above nine or below zero give null.
        if (keyCnt > SCPN_KEY_COLORS.length || keyCnt < 0) {
            return null;
        }

        int[] colors = new int[keyCnt];
        for (int i = 0; i < keyCnt; i++) {
            colors[i] = ThemeManager.getColor(SCPN_KEY_COLORS[i]);
        }

        return colors;
    }
}
