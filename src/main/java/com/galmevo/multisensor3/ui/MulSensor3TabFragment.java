/*
 * Shows the 3-in-1 sensor's history tab page with filtering turned on. The page accepts only
 * McbMulSensor3Slave devices for the given handle.
 */
package com.galmevo.multisensor3.ui;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.history.ui.HisRecdTabFragment;
import com.galmevo.multisensor3.dev.McbMulSensor3Slave;

/**
 * 三合一传感器页面：历史记录（可按传感器筛选）、设置两个 tab
 */
public class MulSensor3TabFragment extends HisRecdTabFragment {
    public static void showThisPage(Context context, int handle) {
        showPage(context, handle, MulSensor3TabFragment.class);
    }

    @Override
    protected boolean isPageDev(BaseDev dev) {
        // A handle that resolves to any other device type is not accepted by this page.
        return dev instanceof McbMulSensor3Slave;
    }

    @Override
    protected boolean isHisRecdFilterable() {
        return true;
    }
}
