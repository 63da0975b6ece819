/*
 * Supplies theme-dependent resources and display styles for the history record screens, choosing
 * each result from the inherited mThemeStyle. A single lazily created instance registers itself as
 * a custom provider with WuThemeManager on first access. The background and colour getters pair
 * WHITE with LIGHT and DARK with BLACK. The two data-UI getters instead pair WHITE with BLACK and
 * LIGHT with DARK. A style outside these four yields 0 or null.
 */
package com.galmevo.history.theme;

import android.support.annotation.ColorRes;

import com.galmevo.history.R;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.DefaultFilterHisRecdDataUI;
import com.galmevo.history.api.DefaultHisRecdDataUI;
import com.galmevo.history.api.HomeFilterHisRecdDataUI;
import com.galmevo.history.api.HomeHisRecdDataUI;
import com.galmevo.history.api.IHisRecdDataUI;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.theme.custom.BaseWuThemeProvider;

/**
 * 历史记录Theme定制，按主题风格提供资源和显示样式
 */

public class HisRecdThemeProvider extends BaseWuThemeProvider {
    /**
     * volatile so that a thread passing the unlocked null check in getProvider sees a fully
     * constructed instance.
     */
    private static volatile HisRecdThemeProvider sProvider;

    private HisRecdThemeProvider() {}

    public static HisRecdThemeProvider getProvider() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating and registering two
        // providers.
        if (sProvider == null) {
            synchronized (HisRecdThemeProvider.class) {
                if (sProvider == null) {
                    sProvider = new HisRecdThemeProvider();
                    // Registration happens once, inside the lock, so the manager is handed the
                    // same instance that every caller gets back.
                    WuThemeManager.getManager().addCustomThemeProvider(sProvider);
                }
            }
        }
        return sProvider;
    }

    /**
     * 功能：获取历史记录item布局背景
     */
    public int getHisRecdItemBgRid() {
        // Stays 0 when mThemeStyle matches none of the cases, and 0 is not a valid Android
        // resource id.
        int resId = 0;
        // Light styles (WHITE, LIGHT) get the plain item shape, and dark styles (DARK, BLACK) get
        // the black variant.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.drawable.hsry_shape_rect_item;
                break;
            case DARK:
            case BLACK:
                resId = R.drawable.hsry_shape_rect_item_black;
                break;
        }
        return resId;
    }

    /**
     * 首页运行记录显示样式
     */
    public IHisRecdDataUI<BaseHisRecdItem> getHisRecdDataUI() {
        IHisRecdDataUI<BaseHisRecdItem> dataUI = null;
        // WHITE and BLACK use the default layout, while LIGHT and DARK use the home layout. A new
        // object is built on every call, and the result stays null for any other style.
        switch (mThemeStyle) {
            case WHITE:
            case BLACK:
                dataUI = new DefaultHisRecdDataUI();
                break;
            case LIGHT:
            case DARK:
                dataUI = new HomeHisRecdDataUI();
                break;
        }
        return dataUI;
    }


    /**
     * 运行记录过滤器-右边内容显示
     */
    public IHisRecdDataUI<ClibTmGHisRecdItem> getFilterHisRecdDataUI() {
        IHisRecdDataUI<ClibTmGHisRecdItem> filterUI = null;
        // Uses the same style grouping as getHisRecdDataUI, so the filter's right-hand content
        // matches the record list layout for the current theme.
        switch (mThemeStyle) {
            case WHITE:
            case BLACK:
                filterUI = new DefaultFilterHisRecdDataUI();
                break;
            case LIGHT:
            case DARK:
                filterUI = new HomeFilterHisRecdDataUI();
                break;
        }
        return filterUI;
    }

    @ColorRes
    public int getHisRecdHomeGourpTextColor() {
        int resId = 0;
        // Example: with mThemeStyle DARK, the DARK case falls through to the shared branch and
        // returns the _b colour id.
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_gourp_text_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_gourp_text_b;
                break;
        }
        return resId;
    }

    public int getHisRecdHomeChildTitleTextColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_child_title_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_child_title_b;
                break;
        }
        return resId;
    }

    public int getHisRecodHomeChildTimeTextColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_child_time_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_child_time_b;
                break;
        }
        return resId;
    }

    public int getHisRecdHomeChildExtraTitleColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_child_extra_t_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_child_extra_t_b;
                break;
        }
        return resId;
    }

    public int getHisRecdHomeChildExtraDescColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_child_extra_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_child_extra_b;
                break;
        }
        return resId;
    }

    @ColorRes
    public int getHisRecdHomeFilterUnSelectTextColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.hsry_list_home_filter_un_select_text_w;
                break;
            case DARK:
            case BLACK:
                resId = R.color.hsry_list_home_filter_un_select_text_b;
                break;
        }
        return resId;
    }

    /**
     * Returns swipe-menu colour ids from the bsvw resources: the edit background colour for light
     * styles and the look background colour for dark ones.
     */
    public int getHisTitleTextColor() {
        int resId = 0;
        switch (mThemeStyle) {
            case WHITE:
            case LIGHT:
                resId = R.color.bsvw_swipe_menu_edit_bg;
                break;
            case DARK:
            case BLACK:
                resId = R.color.bsvw_swipe_menu_look_bg;
                break;
        }
        return resId;
    }
}
