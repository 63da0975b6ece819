/*
 * Holds one popup menu entry as a drawable resource id plus its display text, both public and
 * mutable.
 */
package com.galmevo.view.dialog.popmenu;

import android.support.annotation.DrawableRes;

/**
 * 弹出菜单的一项：图标(可无) + 文字
 */
public class PopMenuItem {
    /** 图标, 0 表示无图标 */
    @DrawableRes
    public int mIconRes = 0;
    /** 文字 */
    public String mItem;

    public PopMenuItem(String item) {
        // Text-only item: icon 0 makes the row hide its icon.
        this(0, item);
    }

    public PopMenuItem(@DrawableRes int iconRes, String item) {
        mIconRes = iconRes;
        mItem = item;
    }
}
