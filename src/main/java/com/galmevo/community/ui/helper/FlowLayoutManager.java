/*
 * Lays out RecyclerView items left to right in rows that wrap, aligns each row horizontally by the
 * set gravity, and scrolls vertically by shifting every child. Each onLayoutChildren pass measures
 * and places all items, from the first to the last, records the content height in mTotalHeight and
 * clamps the stored scroll offset. scrollVerticallyBy then moves only within that height. mScrollY
 * and mTotalHeight are the state the two methods share.
 */
package com.galmevo.community.ui.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局: item 从左到右依次排放, 一行放不下时换行; 可按 gravity 水平对齐每一行. 可纵向滚动.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private int mGravity = Gravity.START;
    /** 已滚动的距离 */
    private int mScrollY = 0;
    /** 所有 item 的总高度 */
    private int mTotalHeight = 0;

    public FlowLayoutManager(Context context) {
    }

    /**
     * 设置每一行的水平对齐方式(Gravity.CENTER_HORIZONTAL 居中, Gravity.END 靠右, 其他靠左)
     */
    public void setGrivity(int gravity) {
        mGravity = gravity;
        // Requests a new layout so that existing rows are realigned with the new gravity.
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All attached views are scrapped, so every pass rebuilds the whole layout starting from
        // item 0.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mTotalHeight = 0;
            mScrollY = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int lineHeight = 0;
        int x = left;
        List<View> line = new ArrayList<>();
        List<int[]> lineSizes = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row ends only when it already holds an item, so an item wider than the free space
            // still sits alone on its own row. With a width of 300 and items 120, 120, 120, the
            // first two fit (x = 240), the third gives 360 > 300, and the row is laid out with
            // lineEnd 240.
            if (x + w > right && !line.isEmpty()) {
                layoutLine(line, lineSizes, top, left, right, x);
                top += lineHeight;
                x = left;
                lineHeight = 0;
                line.clear();
                lineSizes.clear();
            }
            line.add(child);
            lineSizes.add(new int[]{w, h});
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row is never placed inside the loop, so it is laid out here.
        layoutLine(line, lineSizes, top, left, right, x);
        // Equals the top of the last row plus that row's height plus the bottom padding.
        mTotalHeight = top + lineHeight + getPaddingBottom();
        // Keeps the old offset inside the new content. With a total of 1000, a view height of 600
        // and a saved offset of 500, the offset becomes 400; if the content is shorter than the
        // view, the upper bound is negative and the offset becomes 0.
        mScrollY = Math.max(0, Math.min(mScrollY, mTotalHeight - getHeight()));
        if (mScrollY != 0) {
            offsetChildrenVertical(-mScrollY);
        }
    }

    /** 按对齐方式排放一行 */
    private void layoutLine(List<View> line, List<int[]> sizes, int top, int left, int right, int lineEnd) {
        int offset = 0;
        int horGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horGravity == Gravity.CENTER_HORIZONTAL) {
            // lineEnd already includes the left padding, so right minus lineEnd is the free space:
            // with right 300 and lineEnd 240, the row is moved 30 to the right.
            offset = (right - lineEnd) / 2;
        } else if (horGravity == Gravity.RIGHT || (mGravity & Gravity.END) == Gravity.END) {
            offset = right - lineEnd;
        }
        // A negative offset, which happens when one item is wider than the space, is clamped so
        // that the row starts at the left edge.
        int x = left + Math.max(0, offset);
        for (int i = 0; i < line.size(); i++) {
            View child = line.get(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // sizes[i][0] includes the margins, while the placed box is the decorated size moved
            // in by the left and top margins.
            layoutDecorated(child, x + lp.leftMargin, top + lp.topMargin, x + lp.leftMargin + w, top + lp.topMargin + h);
            x += sizes.get(i)[0];
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, mTotalHeight - getHeight());
        // With a total of 1000 and a height of 600, max is 400; at offset 350 with dy 100, target
        // is 400 and only 50 is consumed, which tells RecyclerView that the edge was reached.
        int target = Math.max(0, Math.min(mScrollY + dy, max));
        int consumed = target - mScrollY;
        mScrollY = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
