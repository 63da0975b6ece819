/*
 * Gives every item an equal margin on all four sides, computed once from a spacing given in dp.
 */
package com.galmevo.view.recyview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 在每个 item 四周留出相同的空白(每边为间距的一半, 相邻 item 之间正好一个间距)。
 */
public class SimpleSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mHalfSpacePx;

    /**
     * @param spaceDp item 之间的间距(dp)
     */
    public SimpleSpaceDecoration(float spaceDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density rather than a context's. For example, 10dp at density 2
        // gives 10px per side, so two neighbours end up 20px apart.
        mHalfSpacePx = Math.round(spaceDp * density / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpacePx, mHalfSpacePx, mHalfSpacePx, mHalfSpacePx);
    }
}
