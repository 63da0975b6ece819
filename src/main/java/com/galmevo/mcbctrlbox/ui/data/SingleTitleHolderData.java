/*
 * Data and holder for a one-line title row. The holder finds the title view once and writes
 * mTitleDesc into it on every bind.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表中的一行标题
 */
public class SingleTitleHolderData extends BaseHolderData {
    /** 标题 */
    public String mTitleDesc;
    /** 在网格中占的列数，0 为默认 */
    public int mItemSpanSize;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_single_title;
    }

    @Override
    public int getItemSpanSize(int spanCount) {
        // A positive mItemSpanSize wins. Otherwise the base span is used.
        return mItemSpanSize > 0 ? mItemSpanSize : super.getItemSpanSize(spanCount);
    }

    public static class SingleTitleHolder extends BaseHolder<SingleTitleHolderData> {
        private TextView mTxtTitle;

        public SingleTitleHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_cbox_title);
        }

        @Override
        public void onBindView(SingleTitleHolderData data, int position) {
            super.onBindView(data, position);
            // The text is set again on each bind, so recycled holders never keep an old title.
            mTxtTitle.setText(data.mTitleDesc);
        }
    }
}
