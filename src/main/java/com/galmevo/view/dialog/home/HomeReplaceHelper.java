/*
 * Maps common resources to home-style replacements: common red becomes the home delete text
 * colour, any other colour becomes the provider's default text colour, and the common loading
 * drawable becomes the home loading drawable.
 */
package com.galmevo.view.dialog.home;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 内部引擎控件图像替换帮助类
 */
public class HomeReplaceHelper {
    /**
     * Compares the resolved colour value, not a resource id, and returns a colour resource id, so
     * only common red keeps a distinct colour.
     */
    @ColorRes
    public static int getDelNewColor(@ColorInt int color) {
        if (color == ThemeManager.getColor(R.color.comm_red)) {
            return R.color.bsvw_dialog_home_del_text;
        }
        return BsvwHomeThemeProvider.getProvider().getBottomTitTextColor();
    }

    @DrawableRes
    public static int getLoadingImg(@DrawableRes int img) {
        if (img == R.drawable.comm_loading)
            return R.drawable.bsvw_home_dialog_loading;
        return img;
    }
}
