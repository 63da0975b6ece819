/*
 * Static resource facade over the application context held in shared data. Each getter resolves
 * that context on every call, so it must be set before any getter runs, and resources follow that
 * context's configuration rather than any activity's. Most methods forward to Resources or
 * ContextCompat unchanged. The additions are a null result for resource id 0, conversion of a
 * dimension to dp, and a background setter that keeps the view's padding.
 */
package com.galmevo.base.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galmevo.wukit.ShareData;

/**
 * 资源访问入口: 所有界面通过此类读取字符串、颜色、尺寸和图片资源.
 * <p>资源从应用的 Context (ShareData.sAppContext) 读取, 随应用的语言配置变化.
 * 与主题样式相关的颜色见 {@link com.galmevo.theme.WuThemeManager}.</p>
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    /**
     * The context is read on every call rather than cached, so a later assignment of the shared
     * context is picked up.
     */
    private static Context context() {
        return ShareData.sAppContext;
    }

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return getResources().getStringArray(resId);
    }

    public static int[] getIntArray(@ArrayRes int resId) {
        return getResources().getIntArray(resId);
    }

    public static String getQuantityString(@PluralsRes int resId, int quantity) {
        return getResources().getQuantityString(resId, quantity);
    }

    public static String getQuantityString(@PluralsRes int resId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(resId, quantity, formatArgs);
    }

    @ColorInt
    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static ColorStateList getColorStateList(@ColorRes int resId) {
        return ContextCompat.getColorStateList(context(), resId);
    }

    /**
     * @return resId 为 0 (没有资源) 时为 null
     */
    public static Drawable getDrawable(@DrawableRes int resId) {
        // 0 is never a valid resource id, so callers can pass an unset id and get null instead of
        // a lookup failure.
        if (resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context(), resId);
    }

    /**
     * 尺寸资源的像素值
     */
    public static int getDimens(@DimenRes int resId) {
        // getDimensionPixelSize rounds the value to whole pixels and gives at least 1 px for any
        // nonzero size.
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 尺寸资源的 dp 值 (像素值除以屏幕密度)
     */
    public static int getDpDimens(@DimenRes int resId) {
        Resources res = getResources();
        // Pixels are divided back by density, e.g. 72 px at density 3.0 gives 24; rounding absorbs
        // fractional results.
        return Math.round(res.getDimension(resId) / res.getDisplayMetrics().density);
    }

    /**
     * 设置 View 的背景, 保留原有的内边距
     */
    public static void setBackground(View view, Drawable background) {
        if (view == null) {
            return;
        }
        // Setting a background can replace the padding with the drawable's own padding, so the
        // four values are saved first and restored afterwards.
        int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(l, t, r, b);
    }
}
