/*
 * Turns floor-heating timers into display text: names for the two timer kinds, and an action
 * string for each timer chosen by its type.
 */
package com.galmevo.lhaircon.impl;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.data.ClibLHAirconTimer;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibTimer;

/**
 * 地暖定时的界面文字：种类 1 为定时开机（类型 5），种类 2 为开机一段时间（类型 4）；类型 2 为关机
 */
public class McbLHAirconTimerParser implements TimerUiParser {

    @Override
    public String[] getTimerKindNames() {
        return new String[]{ThemeManager.getString(R.string.lhac_timer_on),
                ThemeManager.getString(R.string.lhac_timer_period_on)};
    }

    @Override
    public String parseAction(ClibTimer timer) {
        if (timer == null) {
            // A null timer gives an empty string rather than an error.
            return "";
        }
        if (timer.getType() == 2) {
            return ThemeManager.getString(R.string.cmac_power_off);
        }
        String temp = "";
        if (timer instanceof ClibLHAirconTimer) {
            // Only floor-heating timers carry a temperature; other timers get no temperature
            // suffix.
            temp = " " + UiUtils.TempHum.getCentTempDesc(((ClibLHAirconTimer) timer).getTemp());
        }
        if (timer.getType() == 4) {
            // The duration is cut to an int and placed in the period format, then the temperature
            // suffix is appended; every other type that is not power off reads as power on.
            return String.format(ThemeManager.getString(R.string.lhac_timer_period_desc), (int) timer.mDuration) + temp;
        }
        return ThemeManager.getString(R.string.cmac_power_on) + temp;
    }
}
