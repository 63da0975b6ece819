/*
 * Item offsets giving every row 16dp on both sides and 8dp below, plus 8dp above the first row
 * only, converted to pixels once from the context's density.
 */
package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的 item 两侧留 16dp、上下相邻留 8dp 的空白。
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mHorizontalPx;
    private final int mVerticalPx;

    public PaddingItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHorizontalPx = Math.round(16 * density);
        mVerticalPx = Math.round(8 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // At density 2 this gives 32px on each side and 16px below; position 0 also gets 16px on
        // top.
        outRect.set(mHorizontalPx, pos == 0 ? mVerticalPx : 0, mHorizontalPx, mVerticalPx);
    }
}
