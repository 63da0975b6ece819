/*
 * Shows a group header that displays a time value. The data object stores the int time it was
 * constructed with. The holder formats that time through HomeTimeHelper and colours it with the
 * theme's group colour. The expand and collapse callbacks do nothing, so the header looks the same
 * in both states.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.history.helper.HomeTimeHelper;
import com.galmevo.history.theme.HisRecdThemeProvider;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

public class HisRecdHomeGroupData extends BaseGroupHolderData {
    /**
     * Set only by the constructor and never changed afterwards; getItemTime exposes it to code
     * outside the holder.
     */
    private int mTime;

    public HisRecdHomeGroupData(int time) {
        mTime = time;
    }

    public int getItemTime() {
        return mTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hsry_list_home_group_item;
    }

    public static class HisRecdHomeGroupHolder extends BaseGroupHolder<HisRecdHomeGroupData> {

        private TextView mTxtTime;
        private HisRecdThemeProvider mProvider;

        public HisRecdHomeGroupHolder(View itemView) {
            super(itemView);

            mProvider = HisRecdThemeProvider.getProvider();
            mTxtTime = findViewById(R.id.txt_history_record_time);
        }

        @Override
        public void onBindView(HisRecdHomeGroupData baseHolderData, int position) {
            super.onBindView(baseHolderData, position);
            // The nested holder reads the enclosing class's private field directly; this is the
            // same value getItemTime returns.
            mTxtTime.setText(HomeTimeHelper.getHelper().getHomeTime(baseHolderData.mTime));
            mTxtTime.setTextColor(ThemeManager.getColor(mProvider.getHisRecdHomeGourpTextColor()));
        }

        /**
         * Left empty on purpose, so expanding or collapsing a group leaves the header unchanged.
         */
        @Override
        public void onGroupExpanded(HisRecdHomeGroupData baseGroupHolderData) {

        }

        @Override
        public void onGroupCollapsed(HisRecdHomeGroupData baseGroupHolderData) {

        }
    }
}
