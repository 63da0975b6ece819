/*
 * Supplies the water valve's timer texts: the names of its three timer kinds, and the action text
 * for a given timer chosen by that timer's type.
 */
package com.galmevo.mcbwatervalve.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.timer.data.ClibTimer;

/**
 * 水阀定时的界面文字: 定时开阀、定时关阀、开阀一段时间.
 */
public class McbWaterValveTimerParser implements TimerUiParser {
    @Override
    public String[] getTimerKindNames() {
        // The array holds three names in the order open, close, open-for-a-period.
        return new String[] {
                ThemeManager.getString(R.string.mwvl_timer_open),
                ThemeManager.getString(R.string.mwvl_timer_close),
                ThemeManager.getString(R.string.mwvl_timer_period)
        };
    }

    @Override
    public String parseAction(ClibTimer timer) {
        // A null timer and any unlisted type both yield an empty string, not null.
        if (timer == null) {
            return "";
        }
        switch (timer.getType()) {
            case ClibOnOffTimerInfo.TYPE_ON:
                return ThemeManager.getString(R.string.mwvl_timer_open);
            case ClibOnOffTimerInfo.TYPE_OFF:
                return ThemeManager.getString(R.string.mwvl_timer_close);
            case ClibOnOffTimerInfo.TYPE_PERIOD_ON:
                // The period text is formatted with the timer's mDuration as its argument.
                return ThemeManager.getString(R.string.mwvl_timer_period_action, timer.mDuration);
            default:
                return "";
        }
    }
}
