/*
 * Shows one filter tab in a list. The data object holds the title and a selected flag. On bind, a
 * selected tab gets a visible indicator, bold text and the provider's group text colour. An
 * unselected tab gets plain text in the unselected colour and an invisible indicator.
 */
package com.galmevo.history.ui.data;

import android.view.View;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.text.MediumBoldTextView;

public class HisRecdHomeFilterData extends BaseHolderData {
    public String mFilterTitle;                  // 过滤标题
    public boolean isSelected;                   // 是否选中

    @Override
    public int getLayoutId() {
        return R.layout.hsry_list_home_filter_item;
    }

    public static class HisRecdHomeFilterHolder extends BaseHolder<HisRecdHomeFilterData> {
        private MediumBoldTextView mTvTitle;
        private View mVSelected;
        private HisRecdThemeProvider mProvider;

        public HisRecdHomeFilterHolder(View itemView) {
            super(itemView);

            mProvider = HisRecdThemeProvider.getProvider();
            mTvTitle = findViewById(R.id.txt_history_home_filter_title);
            mVSelected = findViewById(R.id.v_history_home_filter_selected);
        }

        @Override
        public void onBindView(HisRecdHomeFilterData baseHolderData, int position) {
            super.onBindView(baseHolderData, position);
            // Both branches set the bold state, the colour and the indicator, so a recycled holder
            // never keeps the look of the tab it showed before.
            mTvTitle.setText(baseHolderData.mFilterTitle);
            if (baseHolderData.isSelected) {
                mVSelected.setVisibility(View.VISIBLE);
                mTvTitle.setBold(true);
                // The selected title uses the same themed colour as the group headers, not a
                // filter-specific one.
                mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getHisRecdHomeGourpTextColor()));
            } else {
                mTvTitle.setBold(false);
                mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getHisRecdHomeFilterUnSelectTextColor()));
                // INVISIBLE keeps the indicator's space, so selecting a tab does not change the
                // row's height.
                mVSelected.setVisibility(View.INVISIBLE);
            }
        }
    }
}
