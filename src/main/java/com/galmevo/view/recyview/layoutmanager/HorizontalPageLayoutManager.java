/*
 * Lays items out as horizontally scrolling pages, each a fixed rows-by-columns grid filled row by
 * row before the next page begins. A single scroll offset, mOffsetX, drives the layout.
 * onLayoutChildren and scrollHorizontallyBy first clamp it to the start of the last page and then
 * call fill. fill scraps every child, places the visible cells at positions computed from the item
 * index minus the offset, and recycles the views it did not reuse.
 */
package com.galmevo.view.recyview.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向分页的网格布局：每页 rows 行 columns 列，按行填满一页后接着下一页，页面横向排列滚动。
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int mRows;
    private final int mColumns;
    /** 已横向滚动的距离 */
    private int mOffsetX = 0;

    /**
     * Counts below 1 are raised to 1, so the per-page count is never zero in pageCount or fill.
     */
    public HorizontalPageLayoutManager(int rows, int columns) {
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        int perPage = mRows * mColumns;
        // Ceiling division: for example, 10 items on a 2x3 grid (6 per page) give (10+5)/6 = 2
        // pages.
        return (getItemCount() + perPage - 1) / perPage;
    }

    private int maxOffset() {
        // The offset at which the last page starts; it is 0 with a single page or a zero width.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            return;
        }
        // Clamped so that, after items are removed, the offset does not point past the last page.
        mOffsetX = Math.min(mOffsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: offset 900, dx 300 and a maximum of 1000 give a target of 1000, so only 100 is
        // consumed. Returning the consumed amount tells RecyclerView where scrolling hit the edge.
        int target = Math.max(0, Math.min(mOffsetX + dx, maxOffset()));
        int consumed = target - mOffsetX;
        mOffsetX = target;
        fill(recycler);
        return consumed;
    }

    /**
     * @return 当前页下标
     */
    public int getCurrentPage() {
        int w = pageWidth();
        // Rounds to the nearest page: with a width of 1000 and an offset of 1500, (1500+500)/1000
        // gives page 2.
        return w <= 0 ? 0 : (mOffsetX + w / 2) / w;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageW = pageWidth();
        int pageH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Until the view has a size there is nothing to place, and all children stay scrapped.
        if (pageW <= 0 || pageH <= 0) {
            return;
        }
        int cellW = pageW / mColumns;
        int cellH = pageH / mRows;
        int perPage = mRows * mColumns;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / perPage;
            int inPage = i % perPage;
            int left = getPaddingLeft() + page * pageW + (inPage % mColumns) * cellW - mOffsetX;
            int top = getPaddingTop() + (inPage / mColumns) * cellH;
            // Cells that lie entirely outside the view are skipped and are never bound.
            if (left + cellW <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            lp.width = cellW;
            lp.height = cellH;
            // The layout params fix the child to one cell, and the used-space arguments leave
            // exactly one cell of room.
            measureChildWithMargins(child, pageW - cellW, pageH - cellH);
            layoutDecoratedWithMargins(child, left, top, left + cellW, top + cellH);
        }
        // 回收未再使用的视图
        for (RecyclerView.ViewHolder vh : new java.util.ArrayList<>(recycler.getScrapList())) {
            // Views still in scrap were not re-added in this pass. A copy of the scrap list is
            // iterated because recycling a view removes it from that list.
            recycler.recycleView(vh.itemView);
        }
    }
}
