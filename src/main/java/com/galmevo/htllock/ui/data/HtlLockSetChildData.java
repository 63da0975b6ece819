/*
 * Data and holder for one option row in a lock settings group; the holder only shows the title and
 * whether the option is the current one.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.htllock.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 门锁设置分组下的一个选项 (如某一档音量), checked 表示当前值; 点击由 mItemClickListener 处理.
 */
public class HtlLockSetChildData extends BaseHolderData {
    public String title;
    public boolean checked;

    @Override
    public int getLayoutId() {
        return R.layout.hlck_list_set_child;
    }

    public static class HtlLockSetChildHolder extends BaseHolder<HtlLockSetChildData> {
        private TextView mTxtTitle;
        private CheckBox mChbChecked;

        public HtlLockSetChildHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_set_child_title);
            mChbChecked = findViewById(R.id.chb_set_child_checked);
        }

        @Override
        public void onBindView(HtlLockSetChildData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // The check box is set from data.checked on every bind, so a recycled row never keeps
            // the previous option's state.
            mChbChecked.setChecked(data.checked);
        }
    }
}
