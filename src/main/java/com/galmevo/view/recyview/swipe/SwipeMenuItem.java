/*
 * An immutable button description for a swipe menu, built by SwipeItemHelper and turned into a
 * view by BaseSwipeHolder.open.
 */
package com.galmevo.view.recyview.swipe;

import android.support.annotation.ColorInt;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {
    /** 菜单类型(位图中的位) */
    public final int mType;
    /**
     * The button label, which is also passed back to the listener on click.
     */
    public final String mText;
    /** 按钮背景颜色 */
    @ColorInt
    public final int mBgColor;
    /**
     * May be null, in which case BaseSwipeHolder ignores clicks on the button.
     */
    public final OnSwipeMenuItemClickListener mListener;

    public SwipeMenuItem(int type, String text, @ColorInt int bgColor, OnSwipeMenuItemClickListener listener) {
        mType = type;
        mText = text;
        mBgColor = bgColor;
        mListener = listener;
    }
}
