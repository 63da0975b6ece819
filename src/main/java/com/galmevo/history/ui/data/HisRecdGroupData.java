/*
 * Group header for history rows. It keeps an int time and shows it through HomeTimeHelper, and
 * expanding or collapsing triggers no extra action.
 */
package com.galmevo.history.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.history.R;
import com.galmevo.history.helper.HomeTimeHelper;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

/**
 * 一天的历史记录分组头
 */
public class HisRecdGroupData extends BaseGroupHolderData {
    /**
     * Passed unchanged to HomeTimeHelper.getHomeTime for display.
     */
    private int mTime;

    public HisRecdGroupData(int time) {
        mTime = time;
    }

    public int getItemTime() {
        return mTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hsry_list_group_item;
    }

    public static class HisRecdGroupHolder extends BaseGroupHolder<HisRecdGroupData> {
        private TextView mTxtTime;

        public HisRecdGroupHolder(View itemView) {
            super(itemView);
            mTxtTime = findViewById(R.id.txt_history_record_time);
        }

        @Override
        public void onBindView(HisRecdGroupData data, int position) {
            super.onBindView(data, position);
            // The holder can read the private mTime directly because it is a nested class of
            // HisRecdGroupData.
            mTxtTime.setText(HomeTimeHelper.getHelper().getHomeTime(data.mTime));
        }

        @Override
        public void onGroupExpanded(HisRecdGroupData data) {
        }

        @Override
        public void onGroupCollapsed(HisRecdGroupData data) {
        }
    }
}
