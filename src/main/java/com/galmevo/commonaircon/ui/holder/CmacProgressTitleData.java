/*
 * Row data that holds title and description text with their colors, plus the holder that writes
 * them to the two text views of cmac_list_progress_title. Fields left at null or 0 are skipped
 * when binding.
 */
package com.galmevo.commonaircon.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.galmevo.commonaircon.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class CmacProgressTitleData extends BaseHolderData {
    public String mTitle;
    public int mTitleColor;
    public String mDesc;
    public int mDescColor;

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_progress_title;
    }

    public static class CmacProgressTitleHolder extends BaseHolder<CmacProgressTitleData> {
        private TextView mTvTitle;
        private TextView mTvDesc;

        public CmacProgressTitleHolder(View itemView) {
            super(itemView);

            mTvTitle = findViewById(R.id.tv_title);
            mTvDesc = findViewById(R.id.tv_desc);
        }

        @Override
        public void onBindView(CmacProgressTitleData data, int position) {
            super.onBindView(data, position);

            // A color of 0 or a null string leaves the view unchanged, so a recycled holder can
            // keep text or a color from the item it showed before.
            if (data.mTitleColor != 0) {
                mTvTitle.setTextColor(data.mTitleColor);
            }
            if (data.mTitle != null) {
                mTvTitle.setText(data.mTitle);
            }
            if (data.mDesc != null) {
                mTvDesc.setText(data.mDesc);
            }
            if (data.mDescColor != 0) {
                mTvDesc.setTextColor(data.mDescColor);
            }
        }
    }

}
