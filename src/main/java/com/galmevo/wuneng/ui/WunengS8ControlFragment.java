/*
 * Fills the socket page's extra row with the room temperature of an S8 device, and hides the row
 * for other devices or a reading of -128.
 */
package com.galmevo.wuneng.ui;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * S8 插座控制面板：另显示室温
 */
public class WunengS8ControlFragment extends WunengNewControlFragment {
    @Override
    protected String getExtraText() {
        if (!(mDev instanceof WunengS8Dev)) {
            return null;
        }
        int temp = ((WunengS8Dev) mDev).getRoomTemp();
        // A reading of -128 gives null, which hides the extra row.
        return temp == -128 ? null : ThemeManager.getString(R.string.wung_room_temp, temp);
    }
}
