/*
 * Data and holder for a lock settings group header showing a title and the current value. The
 * holder binds both texts and does nothing extra when the group expands or collapses.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.htllock.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

/**
 * 门锁设置的一个分组: 标题和当前值; 展开后显示可选项.
 */
public class HtlLockSetGroupData extends BaseGroupHolderData {
    public String title;
    public String value;

    @Override
    public int getLayoutId() {
        return R.layout.hlck_list_set_group;
    }

    public static class HtlLockSetGroupHolder extends BaseGroupHolder<HtlLockSetGroupData> {
        private TextView mTxtTitle;
        private TextView mTxtValue;

        public HtlLockSetGroupHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_set_group_title);
            mTxtValue = findViewById(R.id.txt_set_group_value);
        }

        @Override
        public void onBindView(HtlLockSetGroupData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // A null value shows as empty text, so a recycled header never keeps another group's
            // value.
            mTxtValue.setText(data.value == null ? "" : data.value);
        }

        /**
         * Left empty: the header looks the same whether the group is open or closed.
         */
        @Override
        public void onGroupExpanded(HtlLockSetGroupData data) {
        }

        @Override
        public void onGroupCollapsed(HtlLockSetGroupData data) {
        }
    }
}
