/*
 * Supplies theme-dependent color and drawable resource ids for the scene panel views from one
 * shared instance. getProvider creates that instance lazily with double-checked locking and
 * registers it with WuThemeManager in the same step, so the manager receives a single
 * registration. Each Rid getter switches on the inherited mThemeStyle, mapping the LIGHT/WHITE
 * pair and the BLACK/DARK pair to separate resources. The ColorStateList getters resolve those ids
 * through ThemeManager, while the key-position drawables are the same for every theme.
 */
package com.galmevo.scpn.theme;

import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.scpn.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 情景面板的主题色提供者
 *
 */
public class ScenePanelThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile so that a thread reading a non-null value also sees the fully constructed object in
     * the double-checked locking below.
     */
    private static volatile ScenePanelThemeProvider sProvider;

    /**
     * 私有构造方法，禁止初始化
     */
    private ScenePanelThemeProvider() {
    }

    public static ScenePanelThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (ScenePanelThemeProvider.class) {
                // Checked again under the lock because another thread may have created and
                // registered the instance while this one waited.
                if (sProvider == null) {
                    sProvider = new ScenePanelThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    public int getT10DisableColorRid() {
        final int colorRid;

        // Styles outside the four listed fall back to the same id as the light styles, so every
        // style yields a real resource id.
        switch (mThemeStyle) {
            case LIGHT :
            case WHITE:
                colorRid = R.color.bsvw_color_dis_black40_nor_black60_pre_black40;
                break;
            case BLACK:
            case DARK:
                colorRid = R.color.bsvw_color_dis_white40_nor_white_pre_white60;
                break;
            default:
                colorRid = R.color.bsvw_color_dis_black40_nor_black60_pre_black40;
        }

        return colorRid;
    }

    public ColorStateList getT10DisableColor() {
        final int colorRid = getT10DisableColorRid();

        // A 0 id is never passed to ThemeManager; in that case the caller gets null instead of a
        // color list.
        return colorRid != 0 ? ThemeManager.getColorStateList(colorRid) : null;
    }

    public int getT10EnableColorRid() {
        // Starting value that is kept only for a style the switch does not list; the four listed
        // styles overwrite it.
        int colorRid = R.color.bsvw_color_dis_white20_nor_white_pre_white40;

        switch (mThemeStyle) {
            case LIGHT :
            case WHITE:
                colorRid = R.color.bsvw_color_dis_black20_nor_black40_pre_black20;
                break;
            case BLACK:
            case DARK:
                colorRid = R.color.bsvw_color_dis_white40_nor_white_pre_white60;
                break;
            default:
        }

        return colorRid;
    }

    public ColorStateList getT10EnableColor() {
        final int colorRid = getT10EnableColorRid();

        return colorRid != 0 ? ThemeManager.getColorStateList(colorRid) : null;
    }


    public int getNoRuleHasNameCtrlBgRid() {
        // Stays 0 for unlisted styles, so callers must handle receiving no background id.
        int bgRid = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgRid = R.drawable.bsvw_selector_oval_nor_black10_pre_black5;
                break;

            case BLACK:
            case DARK:
                bgRid = R.drawable.bsvw_selector_oval_nor_black1a_pre_black0d;
                break;

            default:
        }

        return bgRid;
    }

    public int getNoRuleNoNameCtrlBgRid() {
        int bgRid = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgRid = R.drawable.bsvw_selector_oval_nor_tran_pre_black5_str1_black10;
                break;

            case BLACK:
            case DARK:
                bgRid = R.drawable.bsvw_selector_oval_nor_tran_pre_black0d_str1_black1a;
                break;

            default:
        }

        return bgRid;
    }

    public int getNoRuleNoNameCtrlTextRid() {
        // Unlike the other getters this yields a color value, not a resource id: a literal ARGB
        // for the light styles and a color resolved from R.color.black_white_99 for the dark ones,
        // or 0 for unlisted styles.
        int textRid = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                // 约15%透明度的黑色
                textRid = 0x26000000;
                break;

            case BLACK:
            case DARK:
                textRid = ThemeManager.getColor(R.color.black_white_99);
                break;

            default:
        }

        return textRid;
    }

    /**
     * These seven drawable getters return fixed ids whatever mThemeStyle is, one for each key
     * position named in the method.
     */
    @DrawableRes
    public int getDrawIdTopLeft() {
        return R.drawable.scpn_cp_selector_ctrl_key_topleft;
    }

    @DrawableRes
    public int getDrawIdTopRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_topright;
    }

    @DrawableRes
    public int getDrawIdTopLeftRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_topleftright;
    }

    @DrawableRes
    public int getDrawIdBottomLeft() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomleft;
    }

    @DrawableRes
    public int getDrawIdBottomLeftRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomleftright;
    }

    @DrawableRes
    public int getDrawIdBottomRight() {
        return R.drawable.scpn_cp_selector_ctrl_key_bottomright;
    }

    @DrawableRes
    public int getDrawIdCenter() {
        return R.drawable.scpn_cp_selector_ctrl_key_center;
    }

    public int get60CtrlLineBgRid() {
        // Returns 0 for unlisted styles, like the other background getters.
        int bgRid = 0;

        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                bgRid = R.drawable.scpn_60_shape_rect_ctrl_key_bg_line_light;
                break;
            case BLACK:
            case DARK:
                bgRid = R.drawable.scpn_60_shape_rect_ctrl_key_bg_line_dark;
                break;

            default:
        }

        return bgRid;
    }
}
