/*
 * Base class for one ViewPager page. It holds a fixed title and leaves the view to subclasses. The
 * adapter calls getView every time the page is instantiated, so getView must keep returning the
 * same view.
 */
package com.galmevo.view.vpager;

import android.content.Context;
import android.view.View;

/**
 * {@link SimpleViewPagerAdapter} 的一页：标题 + 页面视图。
 */
public abstract class BaseListViewPagerData {
    /** 页标题 */
    protected final CharSequence mTitle;

    protected BaseListViewPagerData(CharSequence title) {
        mTitle = title;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 取得页面视图(同一页多次调用返回同一视图)
     */
    public abstract View getView(Context context);
}
