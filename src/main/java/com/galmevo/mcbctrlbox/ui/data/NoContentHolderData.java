/*
 * Data and holder for a single text row shown when a list has nothing to show. The holder finds
 * the text view once and sets mDesc on each bind.
 */
package com.galmevo.mcbctrlbox.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcbctrlbox.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 没有内容时的提示行
 */
public class NoContentHolderData extends BaseHolderData {
    /** 提示 */
    public String mDesc;
    /** 在网格中占的列数，0 为默认 */
    public int mItemSpanSize;

    @Override
    public int getLayoutId() {
        return R.layout.cbox_item_no_content;
    }

    @Override
    public int getItemSpanSize(int spanCount) {
        // A positive mItemSpanSize wins. Otherwise the base span is used.
        return mItemSpanSize > 0 ? mItemSpanSize : super.getItemSpanSize(spanCount);
    }

    public static class NoContentHolder extends BaseHolder<NoContentHolderData> {
        private TextView mTxtDesc;

        public NoContentHolder(View itemView) {
            super(itemView);
            mTxtDesc = (TextView) findViewById(R.id.txt_cbox_no_content);
        }

        @Override
        public void onBindView(NoContentHolderData data, int position) {
            super.onBindView(data, position);
            // A null mDesc is passed straight to setText.
            mTxtDesc.setText(data.mDesc);
        }
    }
}
