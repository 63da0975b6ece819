/*
 * Builds a MsgDialogFragment preset with the daily-tips title, the tips content string and a
 * single positive button that has no click handler, all set through setters.
 */
package com.galmevo.view.dialog.fragment;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 每日提醒对话框：显示当天的提示和"知道了"按钮。
 */
public class DailyTipsDialogFragment extends MsgDialogFragment {

    static DailyTipsDialogFragment newInstance() {
        DailyTipsDialogFragment f = new DailyTipsDialogFragment();
        f.setTitle(ThemeManager.getString(R.string.bsvw_daily_tips_title));
        f.setMsgContent(ThemeManager.getString(R.string.bsvw_daily_tips_content));
        f.setPositiveMsg(R.string.bsvw_comm_ok, null);
        return f;
    }
}
