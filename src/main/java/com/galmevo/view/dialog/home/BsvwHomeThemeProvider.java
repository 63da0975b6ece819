/*
 * Maps the current theme style to the color and drawable resource ids that the home dialogs use,
 * through one process-wide instance. Every getter switches on the inherited mThemeStyle. WHITE and
 * LIGHT share one resource, BLACK and DARK share another, and a style outside those four leaves
 * the result at 0. The style is read on each call, so a caller that caches a returned id keeps the
 * resource of the style in effect when it asked. getProvider creates the instance lazily and hands
 * it to WuThemeManager on that first creation.
 */
package com.galmevo.view.dialog.home;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.galmevo.base.R;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

public class BsvwHomeThemeProvider extends BaseWuThemeProvider {

    /**
     * Marked volatile so that a thread reading the field outside the lock in getProvider sees the
     * fully constructed instance published by the thread that created it.
     */
    private volatile static BsvwHomeThemeProvider sProvider;

    /**
     * Private, so getProvider is the only way to obtain an instance.
     */
    private BsvwHomeThemeProvider() {

    }

    /**
     * Double-checked locking. The unlocked null test keeps later calls free of the lock. The
     * second test inside the lock stops two threads that both saw null from each creating and
     * registering an instance. Registration with WuThemeManager happens only on the call that
     * creates the instance.
     */
    public static BsvwHomeThemeProvider getProvider() {
        if (sProvider == null) {
            synchronized (BsvwHomeThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new BsvwHomeThemeProvider();
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 获取字体颜色
     */
    public @ColorRes int getMsgTitleColor() {
        // Starts at 0, so a style outside the four cases returns 0, which Android never uses as a
        // resource id; every getter below follows this pattern. For example, in DARK style this
        // returns R.color.comm_white.
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_dialog_home_msg_title_white;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_white;
                break;
        }

        return colorRes;
    }

    /**
     * HomeBottomDialogFragment uses this one value for the wheel's label color and its text color.
     * At half alpha it is also the wheel's color for unusable items.
     */
    public @ColorRes int getMsgDescColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_gray;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.bsvw_dialog_home_msg_desc_black;
                break;
        }

        return colorRes;
    }


    /**
     * Despite the Color suffix, this returns a drawable resource id, so it must go to a
     * background-resource setter and not be resolved as a color.
     */
    public @DrawableRes int getTopBgColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.drawable.bsvw_shape_home_dialog;
                break;
            case BLACK:
            case DARK:
                colorRes = R.drawable.bsvw_shape_home_dialog_black;
                break;
        }

        return colorRes;
    }

    /**
     * Returns a drawable id; HomeBottomDialogFragment sets it as the background of the layout that
     * holds the wheel.
     */
    public @DrawableRes int getBottomBgColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.drawable.bsvw_shape_dev_short;
                break;
            case BLACK:
            case DARK:
                colorRes = R.drawable.bsvw_shape_home_bottom_bg_black;
                break;
        }

        return colorRes;
    }


    /**
     * Returns a color id, yet HomeBottomDialogFragment passes it to setBackgroundResource for the
     * outer button layout; Android accepts this because a color resource can serve as a drawable.
     */
    public @ColorRes int getDialogNewColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.comm_white;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_black;
                break;
        }

        return colorRes;
    }

    /**
     * HomeBottomDialogFragment applies this one color to both divider views between the bottom
     * buttons.
     */
    public @ColorRes int getBottomBtnMidLineColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_tint_no_add;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.bsvw_txt_60_stroke;
                break;
        }

        return colorRes;
    }

    /**
     * HomeBottomDialogFragment applies this one color to the text of all three bottom buttons.
     */
    public @ColorRes int getBottomBtnTextColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_gray;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.bsvw_dialog_home_bottom_text_black;
                break;
        }

        return colorRes;
    }

    public @ColorRes int getBottomTitTextColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_black;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_white;
                break;
        }

        return colorRes;
    }

    public @DrawableRes int getMsgBgColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.drawable.bsvw_shape_home_msg_dialog;
                break;
            case BLACK:
            case DARK:
                colorRes = R.drawable.bsvw_shape_home_msg_dialog_black;
                break;
        }

        return colorRes;
    }

    /**
     * HomeBottomDialogFragment resolves this and uses it as the wheel's background color.
     */
    public @ColorRes int getMsgBgFullColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.comm_white_90;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_black_90;
                break;
        }

        return colorRes;
    }

    public @DrawableRes int getPopBgColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.drawable.bsvw_dialog_home_pop_white;
                break;
            case BLACK:
            case DARK:
                colorRes = R.drawable.bsvw_dialog_home_pop_black;
                break;
        }

        return colorRes;
    }

    public @ColorRes int getPopIconColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_gray;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_white;
                break;
        }

        return colorRes;
    }


    public int getShadowColor(){
        int colorRes = 0;
        switch (mThemeStyle){
            case WHITE:
            case LIGHT:
                colorRes = R.color.shadow_main_light;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.comm_black_60;
                break;
        }

        return colorRes;
    }


    /**
     * Returns a drawable id; HomeBottomDialogFragment uses it as the background of both the button
     * row and its surrounding layout.
     */
    public @DrawableRes int getBottomBtnColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.drawable.bsvw_dialog_home_bottom_btn_white;
                break;
            case BLACK:
            case DARK:
                colorRes = R.drawable.bsvw_dialog_home_bottom_btn_black;
                break;
        }

        return colorRes;
    }


    public int getWeekLineColor() {
        int colorRes = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                colorRes = R.color.bsvw_txt_60_week_line_black;
                break;
            case BLACK:
            case DARK:
                colorRes = R.color.bsvw_dialog_press_black;
                break;
        }

        return colorRes;
    }
}
