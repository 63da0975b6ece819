/*
 * Adds a fixed gap above each item except the first, with no side or bottom offset.
 */
package com.galmevo.view.recyview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的 item 间距：除第一个 item 外, 每个 item 上方留出间距。
 */
public class SimpleSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /** 默认间距 12dp */
    private static final float DEF_SPACE_DP = 12f;
    private final int mSpacePx;

    public SimpleSpaceItemDecoration() {
        // The default 12dp is converted with the system density, giving for example 36px at
        // density 3.
        this(Math.round(DEF_SPACE_DP * Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * @param spacePx 间距(px)
     */
    public SimpleSpaceItemDecoration(int spacePx) {
        mSpacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Position 0, and -1 for a view no longer tied to the adapter, both get no gap.
        outRect.set(0, pos > 0 ? mSpacePx : 0, 0, 0);
    }
}
