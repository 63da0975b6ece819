/*
 * Sets the spacing of a key grid. RecyclerView calls getItemOffsets for each child view. Each cell
 * gets a gap on its right and bottom, except cells in the last column, which get no right gap.
 * setItemSpace sets the column count that decides which cells are in the last column.
 */
package com.galmevo.irrt.ui.holder;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按键网格的间隔：按列数给每格右边和下边留出分隔（最后一列不留右边）
 */
public class IrtListItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One density unit in pixels, rounded and never below 1; for example, density 2.75 gives 3 px
     * and density 0.75 gives 1 px.
     */
    private final int mGapPx = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    private int mColumns = 1;

    /** @param columns 网格的列数 */
    public void setItemSpace(int columns) {
        mColumns = Math.max(1, columns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is not bound, and such
        // a view keeps its right gap. With 3 columns, positions 2, 5 and 8 give pos % 3 == 2 and
        // have no right gap.
        boolean lastColumn = pos >= 0 && (pos % mColumns) == mColumns - 1;
        outRect.set(0, 0, lastColumn ? 0 : mGapPx, mGapPx);
    }
}
