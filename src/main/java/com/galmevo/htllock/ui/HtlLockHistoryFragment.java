/*
 * Reuses the shared history record page unchanged, only setting the lock page background once the
 * base view is built.
 */
package com.galmevo.htllock.ui;

import com.galmevo.history.ui.CommHistoryRecordFragment;
import com.galmevo.htllock.R;

/**
 * 门锁页面的历史记录标签: 通用历史记录页, 使用门锁的页面背景.
 */
public class HtlLockHistoryFragment extends CommHistoryRecordFragment {
    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
    }
}
