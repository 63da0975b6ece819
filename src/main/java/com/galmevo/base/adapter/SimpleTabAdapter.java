/*
 * ViewPager adapter over its own copy of the given fragment list. Each position has an id, so
 * replacing one page makes the pager build that position afresh. Ids come from a counter that only
 * grows, so each new page gets an unused id. updateItem swaps the fragment, assigns a new id and
 * notifies the pager.
 */
package com.galmevo.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galmevo.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 页的 ViewPager 适配器: 每个 Tab 对应一个固定的页面, 可以单独替换某一个位置的页面.
 */
public class SimpleTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments;
    /** 每个位置页面的ID, 替换页面时更换ID, 让 ViewPager 重新创建该位置 */
    private final List<Long> mItemIds;
    private long mNextId;

    public SimpleTabAdapter(FragmentManager fm, @NonNull List<BaseFragment> fragments) {
        super(fm);
        mFragments = new ArrayList<>(fragments);
        mItemIds = new ArrayList<>(fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            mItemIds.add(mNextId++);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int idx = mFragments.indexOf(object);
        // A replaced fragment is no longer in the list, so it gets POSITION_NONE and is dropped;
        // the others keep their index.
        return idx < 0 ? POSITION_NONE : idx;
    }

    /**
     * 替换指定位置的页面
     */
    public void updateItem(@NonNull BaseFragment fragment, int idx) {
        if (idx < 0 || idx >= mFragments.size()) {
            return;
        }
        mFragments.set(idx, fragment);
        mItemIds.set(idx, mNextId++);
        notifyDataSetChanged();
    }
}
