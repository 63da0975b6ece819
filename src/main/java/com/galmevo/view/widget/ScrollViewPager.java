/*
 * A ViewPager whose swipe handling can be switched off at runtime. When mScrollable is false, both
 * touch hooks return false without calling ViewPager, so events go on to children or parents. Page
 * changes through code still work.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势左右滑动的 ViewPager(禁止后仍可通过 setCurrentItem 切换页面)。
 */
public class ScrollViewPager extends ViewPager {
    /** 是否允许手势滑动 */
    private boolean mScrollable = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while swiping is disabled ViewPager never sees the event and
        // never starts tracking a drag.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
