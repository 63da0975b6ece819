/*
 * Describes one selectable row of a week list in the home dialog and the holder that draws it.
 * Each bind sets the check image from isSelected, applies theme colors to the title, background
 * and top divider, and then lays out the dividers from the isFirst and isLast flags. Rows with
 * neither flag set are drawn as middle rows.
 */
package com.galmevo.view.dialog.home.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeWeekItemData extends BaseHolderData {

    public boolean isSelected;
    public String mTitle;

    public boolean isFirst;
    public boolean isLast;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_home_week_item_layout;
    }

    public static class HomeWeekItemHolder extends BaseHolder<HomeWeekItemData> {
        private ImageView mIvCheck = (ImageView) findViewById(R.id.bsvw_home_week_item_checkbox);
        private TextView mTvTitle = (TextView) findViewById(R.id.bsvw_home_week_item_title);

        private View mTopLine = findViewById(R.id.bsvw_home_week_item_top_line);
        private View mBottomLine = findViewById(R.id.bsvw_home_week_item_bottom_line);

        private BsvwHomeThemeProvider mProvider = BsvwHomeThemeProvider.getProvider();

        public HomeWeekItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindView(HomeWeekItemData data, int position) {
            super.onBindView(data, position);

            // Only the check image reflects selection; the title color is the same for selected
            // and unselected rows.
            mIvCheck.setImageResource(data.isSelected ? R.drawable.bsvw_ic_center_selected : R.drawable.bsvw_ic_center_unselected);

            mTvTitle.setText(data.mTitle);
            mTvTitle.setTextColor(ThemeManager.getColor(mProvider.getBottomTitTextColor()));

            itemView.setBackgroundColor(ThemeManager.getColor(mProvider.getDialogNewColor()));

            mTopLine.setBackgroundColor(ThemeManager.getColor(mProvider.getWeekLineColor()));

            // Divider lines: first item spans full width, others are indented; last item also shows the bottom line
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    SysUtils.Dimen.dp2px(0.5f));
            // Hidden first, so that a holder last bound to a final row does not keep its bottom
            // line when it is rebound to another row.
            mBottomLine.setVisibility(View.GONE);

            // isFirst is checked before isLast, so a lone row with both flags set gets a
            // full-width top line and no bottom line.
            if (data.isFirst) {
                mTopLine.setLayoutParams(params);

            } else if (!data.isLast) {
                params.leftMargin = SysUtils.Dimen.dp2px(18.0f);
                mTopLine.setLayoutParams(params);
            } else {
                params.leftMargin = SysUtils.Dimen.dp2px(18.0f);
                mTopLine.setLayoutParams(params);

                mBottomLine.setVisibility(View.VISIBLE);
            }

        }
    }
}
