/*
 * A PagerAdapter whose page objects are the views themselves. instantiateItem asks the page data
 * for its view and adds it to the pager, destroyItem removes it, and isViewFromObject compares by
 * identity. The page list is copied in the constructor and does not change afterwards.
 */
package com.galmevo.view.vpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 适配器：每页由一个 {@link BaseListViewPagerData} 提供标题和视图。
 */
public class SimpleViewPagerAdapter extends PagerAdapter {
    private final List<BaseListViewPagerData> mDatas = new ArrayList<>();

    public SimpleViewPagerAdapter(List<? extends BaseListViewPagerData> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mDatas.get(position).getView(container.getContext());
        // Page data returns the same view every time, so the view may still be inside a parent. It
        // is detached first because addView throws when a view already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the page data keeps it for reuse.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mDatas.get(position).getTitle();
    }
}
