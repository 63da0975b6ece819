/*
 * Opens the lock's tab page for a device handle by passing this class to showPage, and accepts
 * only McbBldLockSlave instances as the page's device.
 */
package com.galmevo.bldlock.ui;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.history.ui.HisRecdTabFragment;

/**
 * 蓝牙电子锁页面：历史记录、设置两个 tab
 */
public class BldLockTabFragment extends HisRecdTabFragment {
    public static void showThisPage(Context context, int handle) {
        showPage(context, handle, BldLockTabFragment.class);
    }

    @Override
    protected boolean isPageDev(BaseDev dev) {
        return dev instanceof McbBldLockSlave;
    }
}
