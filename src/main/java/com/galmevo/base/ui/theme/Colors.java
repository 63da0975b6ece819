/*
 * Reads named colors from the current theme, each falling back to a built-in default when the
 * theme does not define the attribute, and scales the alpha channel of a color.
 */
package com.galmevo.base.ui.theme;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;

/**
 * 界面配色: 按当前主题读取配色方案中的颜色, 以及颜色的透明度处理.
 */
public final class Colors {

    private Colors() {
    }

    /**
     * 配色方案中的颜色, 对应主题属性 CustomTheme_color_ui_text_N / CustomTheme_color_ui_other_N
     */
    public enum UiColorScheme {
        /**
         * Each constant pairs a theme attribute index with its fallback ARGB value.
         */
        UiColor2(R.styleable.CustomTheme_color_ui_text_2, 0xd9000000),
        OtherColor1(R.styleable.CustomTheme_color_ui_other_1, 0xff1e88e5),
        OtherColor4(R.styleable.CustomTheme_color_ui_other_4, 0x1a000000),
        OtherColor8(R.styleable.CustomTheme_color_ui_other_8, 0xffffffff),
        OtherColor12(R.styleable.CustomTheme_color_ui_other_12, 0xfff0f1f3);

        /** 主题属性下标 */
        final int mStyleable;
        /** 主题未定义时的颜色 */
        final int mDefColor;

        UiColorScheme(int styleable, int defColor) {
            mStyleable = styleable;
            mDefColor = defColor;
        }
    }

    /**
     * 当前主题下配色方案的颜色
     */
    @ColorInt
    public static int getSchemeColor(UiColorScheme scheme) {
        return WuThemeManager.getManager().getColor(scheme.mStyleable, scheme.mDefColor);
    }

    /**
     * 按比例调整颜色的透明度: 新透明度 = 原透明度 * alpha
     * @param alpha 比例 0~1
     * @param color 原颜色
     */
    @ColorInt
    public static int alphaColor(@FloatRange(from = 0, to = 1) float alpha, @ColorInt int color) {
        // The ratio is clamped to 0..1 first. For example, ratio 0.5 on a color with alpha 0xff
        // gives round(127.5) = 128 = 0x80, while the RGB bits are kept by the 0x00ffffff mask.
        float a = Math.max(0f, Math.min(1f, alpha));
        int newAlpha = Math.round(Color.alpha(color) * a);
        return (color & 0x00ffffff) | (newAlpha << 24);
    }
}
