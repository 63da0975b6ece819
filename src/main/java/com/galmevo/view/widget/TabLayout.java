/*
 * A horizontal bar that gives each TabItemLayout an equal width, tracks one selected index and
 * draws a line under that tab. setTabs only stores the tabs; they become child views when setUp
 * runs. So call setTabs, then setColor and setViewPager as needed, then setUp. Selection flows
 * both ways: a tab click moves the attached ViewPager, and a page change in the pager selects the
 * matching tab.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部页签栏：横向平分排列 {@link TabItemLayout}, 选中页签下方画指示线，与 ViewPager 联动。
 */
public class TabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * 页签选择监听
     */
    public interface OnTabSelectedListener {
        /**
         * 页签被点击时先询问是否拦截
         *
         * @return true 拦截, 不切换页签
         */
        boolean onTabIntercept(TabItemLayout tabItem);

        /** 页签被选中 */
        void onTabSelected(TabItemLayout tabItem);
    }

    private final List<TabItemLayout> mTabs = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;
    private ViewPager mViewPager;
    private OnTabSelectedListener mListener;
    private ColorStateList mColors;
    private int mCurrentIdx = 0;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
        mLinePaint.setColor(0xFF2196F3);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // The listener is removed from the previous pager so that pager can no longer change the
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
    }

    /**
     * 设置全部页签, 在 {@link #setUp()} 时加入布局
     */
    public void setTabs(List<TabItemLayout> tabs) {
        // Only the list changes here; the child views keep showing the old tabs until setUp runs
        // again.
        mTabs.clear();
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
    }

    /**
     * 替换某个位置的页签
     */
    public void setTabToIdx(TabItemLayout item, int idx) {
        if (item == null || idx < 0 || idx >= mTabs.size()) {
            return;
        }
        mTabs.set(idx, item);
        // The child view is swapped only if setUp has already added views past this index.
        // Otherwise the new item waits in the list for the next setUp.
        if (getChildCount() > idx) {
            removeViewAt(idx);
            addTabView(item, idx);
        }
        refreshSelection();
    }

    public void setColor(ColorStateList colors) {
        mColors = colors;
        for (TabItemLayout tab : mTabs) {
            tab.setColor(colors);
        }
    }

    public void setTabLineColor(@ColorInt int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /**
     * 把页签加入布局并选中当前页签
     */
    public void setUp() {
        removeAllViews();
        for (int i = 0; i < mTabs.size(); i++) {
            addTabView(mTabs.get(i), i);
        }
        // An index left over from a longer list, or stored while the list was empty, falls back to
        // the first tab.
        if (mCurrentIdx >= mTabs.size()) {
            mCurrentIdx = 0;
        }
        refreshSelection();
        if (mViewPager != null && mViewPager.getCurrentItem() != mCurrentIdx) {
            mViewPager.setCurrentItem(mCurrentIdx, false);
        }
    }

    private void addTabView(final TabItemLayout item, int idx) {
        item.setIndex(idx);
        item.setColor(mColors);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can veto the switch first. The index is read at click time, so it
                // follows any later setIndex.
                if (mListener != null && mListener.onTabIntercept(item)) {
                    return;
                }
                if (item.getIndex() == mCurrentIdx) {
                    // a tap on the shown tab selects nothing new (no second bar button)
                    return;
                }
                selectTab(item.getIndex(), true);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        addView(item, idx, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * 选中某个位置的页签(不回调监听)
     */
    public void setCurrentTab(int idx) {
        // While the list is empty, any non-negative index is accepted and stored, and setUp checks
        // it again later. This path never calls onTabSelected.
        if (idx < 0 || (!mTabs.isEmpty() && idx >= mTabs.size())) {
            return;
        }
        mCurrentIdx = idx;
        refreshSelection();
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getCurrentItem() != idx) {
            mViewPager.setCurrentItem(idx, false);
        }
    }

    /**
     * 选中文字为 tabName 的页签
     */
    public void setCurrentTab(String tabName) {
        for (TabItemLayout tab : mTabs) {
            // Unlike the index overload, a match by label goes through selectTab and notifies the
            // listener. With no match, nothing changes.
            if (tab.getText().equals(tabName)) {
                selectTab(tab.getIndex(), true);
                return;
            }
        }
    }

    /**
     * @return 当前页签, 没有页签时为 null
     */
    public TabItemLayout getCurrentTab() {
        if (mCurrentIdx < 0 || mCurrentIdx >= mTabs.size()) {
            return null;
        }
        return mTabs.get(mCurrentIdx);
    }

    public TabItemLayout getTabItem(int idx) {
        if (idx < 0 || idx >= mTabs.size()) {
            return null;
        }
        return mTabs.get(idx);
    }

    private void selectTab(int idx, boolean notify) {
        if (idx < 0 || idx >= mTabs.size()) {
            return;
        }
        mCurrentIdx = idx;
        refreshSelection();
        // mCurrentIdx is updated before the pager moves, so the onPageSelected call this triggers
        // sees an equal index and does not select again.
        if (mViewPager != null && mViewPager.getCurrentItem() != idx) {
            mViewPager.setCurrentItem(idx, false);
        }
        if (notify && mListener != null) {
            mListener.onTabSelected(mTabs.get(idx));
        }
    }

    private void refreshSelection() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == mCurrentIdx);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TabItemLayout cur = getCurrentTab();
        // Skipped before setUp, or when the current tab's view is not a child of this bar, since
        // its left and right would not be positions in this bar.
        if (cur == null || cur.getParent() != this) {
            return;
        }
        // The line spans the tab's width and fills the bottom mLineHeight pixels of the bar. It is
        // drawn after the tab backgrounds.
        canvas.drawRect(cur.getLeft(), getHeight() - mLineHeight, cur.getRight(), getHeight(), mLinePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != mCurrentIdx) {
            selectTab(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
