/*
 * On every scroll callback, reports to subclasses whether the list can scroll no further forward
 * in either direction.
 */
package com.galmevo.view.recyview;

import android.support.v7.widget.RecyclerView;

/**
 * 滚动监听：滚动停止或每次滚动后报告列表是否已到末尾。
 */
public abstract class SimpleOnEndScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView mRecyclerView;

    public SimpleOnEndScrollListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The RecyclerView given at construction takes precedence; the callback's own view is used
        // only when that one is null.
        RecyclerView rv = mRecyclerView != null ? mRecyclerView : recyclerView;
        // 横向或纵向都不能再往后滚时即为末尾
        boolean end = !rv.canScrollHorizontally(1) && !rv.canScrollVertically(1);
        onEndScroll(end);
    }

    /**
     * @param isEnd 是否已滚到末尾
     */
    public abstract void onEndScroll(boolean isEnd);
}
