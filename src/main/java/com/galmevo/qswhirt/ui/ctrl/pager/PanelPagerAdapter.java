/*
 * Supplies BasePagerViewContainer pages to a ViewPager. updateAndNotify replaces the list and
 * detaches any old container that has no match in the new list. instantiateItem asks each
 * container for its page view, and POSITION_NONE forces every page to be rebuilt after each
 * change.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PanelPagerAdapter extends PagerAdapter {

    private List<BasePagerViewContainer> mContainerList;
    private ViewPager                    mPager;

    public PanelPagerAdapter(@NonNull ViewPager pager) {
        this.mContainerList = new ArrayList<>(0);
        this.mPager         = pager;
    }

    public void updateAndNotify(@NonNull List<BasePagerViewContainer> containers) {
        // An old container counts as kept when a new one has the same did and category id; only
        // the unmatched ones are detached from the pager.
        for (BasePagerViewContainer oldCtn : mContainerList) {
            boolean hasRemain = false;
            for (BasePagerViewContainer newCtn : containers) {
                if (oldCtn.getDid() == newCtn.getDid() &&
                        oldCtn.getCategoryId() == newCtn.getCategoryId()) {
                    hasRemain = true;
                }
            }

            if (!hasRemain) {
                oldCtn.detachFrom(mPager);
            }
        }

        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.mContainerList = new ArrayList<>(containers);
        notifyDataSetChanged();
    }

    public BasePagerViewContainer getContainerByPosition(int position) {
        // An out-of-range position, including any position on an empty list, returns null instead
        // of throwing.
        if (position >= 0 && position < mContainerList.size()) {
            return mContainerList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mContainerList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachTo must return the page view itself, because isViewFromObject compares the view
        // with this object.
        return mContainerList.get(position).attachTo(container);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The list may have been replaced in updateAndNotify before the pager destroys its old pages,
        // so the page view itself is removed rather than looked up by position.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so the pager destroys and re-instantiates all pages
        // on each notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
