/*
 * Data and holder for a plain divider row. The holder binds nothing, so all of its look comes from
 * the layout.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表中的一条横分割线
 */
public class LineHolderData extends BaseHolderData {
    /** 在网格中占的列数，0 为默认 */
    public int mItemSpanSize;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_line;
    }

    @Override
    public int getItemSpanSize(int spanCount) {
        // A positive mItemSpanSize wins. Otherwise the base span is used.
        return mItemSpanSize > 0 ? mItemSpanSize : super.getItemSpanSize(spanCount);
    }

    public static class LineHolder extends BaseHolder<LineHolderData> {
        public LineHolder(View itemView) {
            super(itemView);
        }
    }
}
