/*
 * Opens the formaldehyde sensor's tab page through the shared history tab base and accepts only
 * McbCh2oSlave devices for it.
 */
package com.galmevo.ch2o.ui;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.history.ui.HisRecdTabFragment;

/**
 * 甲醛传感器页面：历史记录、设置两个 tab
 */
public class Ch2oTabFragment extends HisRecdTabFragment {
    public static void showThisPage(Context context, int handle) {
        showPage(context, handle, Ch2oTabFragment.class);
    }

    @Override
    protected boolean isPageDev(BaseDev dev) {
        return dev instanceof McbCh2oSlave;
    }
}
