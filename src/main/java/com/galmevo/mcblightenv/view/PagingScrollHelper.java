/*
 * Makes a horizontally paged RecyclerView settle on whole pages. A scroll listener sums the
 * horizontal offset and remembers it when a drag begins. On each idle state, snapToPage picks the
 * target page from how far the drag moved. It then smooth-scrolls the remaining distance and tells
 * the listener only when the page number changes. Page width is the RecyclerView's own width.
 */
package com.galmevo.mcblightenv.view;

import android.support.v7.widget.RecyclerView;

/**
 * 让横向分页的 RecyclerView 按整页滚动: 手指松开后停在最近的一页, 翻到新的一页时通知页码.
 */
public class PagingScrollHelper {
    private final RecyclerView mRecyclerView;
    private onPageChangeListener mOnPageChangeListener;
    /** 当前横向滚动距离 px */
    private int mOffsetX;
    /** 拖动开始时的滚动距离 */
    private int mStartX;
    /**
     * Index of the page last snapped to, starting at 0. Only snapToPage changes it.
     */
    private int mCurPage;

    /**
     * 翻页监听
     */
    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    public PagingScrollHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Summing dx keeps the content offset from its start, counting from 0 when the
                // helper is attached.
                mOffsetX += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mStartX = mOffsetX;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle also follows the smooth scroll that snapToPage starts. Because mStartX
                    // was already set to the target, that second pass sees no movement and does
                    // nothing.
                    snapToPage();
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** 停到最近的一页; 拖动超过四分之一页即翻到下一页(或上一页) */
    private void snapToPage() {
        int width = mRecyclerView.getWidth();
        // A view not yet laid out has width 0, which would divide by zero below.
        if (width <= 0) {
            return;
        }
        int page = mCurPage;
        int moved = mOffsetX - mStartX;
        // With width 1000, a drag of 300 exceeds 250 and moves to the next page, while a drag of
        // 200 stays on the current one.
        if (moved > width / 4) {
            page = mCurPage + 1;
        } else if (moved < -width / 4) {
            page = mCurPage - 1;
        }
        // Last page index. A scroll range of 3000 at width 1000 gives 2999 / 1000 = 2, so pages
        // run 0..2; the minus one keeps an exact multiple from adding an empty page.
        int last = Math.max(0, (mRecyclerView.computeHorizontalScrollRange() - 1) / width);
        page = Math.max(0, Math.min(last, page));
        // Distance from the current offset to the target page's left edge; it is negative when
        // moving back.
        int dx = page * width - mOffsetX;
        mStartX = page * width;
        if (dx != 0) {
            mRecyclerView.smoothScrollBy(dx, 0);
        }
        if (page != mCurPage) {
            mCurPage = page;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(page);
            }
        }
    }
}
