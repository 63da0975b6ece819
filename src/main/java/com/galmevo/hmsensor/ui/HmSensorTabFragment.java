/*
 * History-record tab page for detectors; showThisPage opens it for a handle, and isPageDev accepts
 * any HmSensorSlave, so every detector subclass qualifies.
 */
package com.galmevo.hmsensor.ui;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.history.ui.HisRecdTabFragment;

/**
 * 探测器（烟感、气感）页面：历史记录、设置两个 tab
 */
public class HmSensorTabFragment extends HisRecdTabFragment {
    public static void showThisPage(Context context, int handle) {
        showPage(context, handle, HmSensorTabFragment.class);
    }

    @Override
    protected boolean isPageDev(BaseDev dev) {
        return dev instanceof HmSensorSlave;
    }
}
