/*
 * Adds even gaps between the cells of a GridLayoutManager list. Within a row, the cells share the
 * horizontal gap so that every cell keeps the same width, and each row after the first gets a top
 * gap. Other layout managers, and views with no adapter position, get zero offsets.
 */
package com.galmevo.view.recyview.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：相邻格子之间水平、垂直各留 8dp，最外侧不留。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacePx;

    public GridItemDecoration() {
        // The gap size comes from the system display density, rounded to whole pixels.
        mSpacePx = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        if (!(lm instanceof GridLayoutManager) || pos == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        GridLayoutManager glm = (GridLayoutManager) lm;
        int spanCount = glm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(pos, spanCount);
        int spanSize = lookup.getSpanSize(pos);
        int group = lookup.getSpanGroupIndex(pos, spanCount);
        // 每列左右分摊间距，保证各格宽度一致
        int left = spanIndex * mSpacePx / spanCount;
        // Example with spanCount 3 and a gap of 24: index 0 gets left 0 and right 16, index 1 gets
        // 8 and 8, index 2 gets 16 and 0, so each cell gives up 16 px in total.
        int right = mSpacePx - (spanIndex + spanSize) * mSpacePx / spanCount;
        // Only rows with a span group index above 0 get a top offset, so the first row sits flush
        // with the top.
        outRect.set(left, group > 0 ? mSpacePx : 0, right, 0);
    }
}
