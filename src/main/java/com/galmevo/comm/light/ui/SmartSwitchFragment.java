/*
 * Keeps the old entry point: showThisPage forwards its context, handle and helper unchanged to
 * SmartSwitch60Fragment.showThisPage, and the class adds no behavior.
 */
package com.galmevo.comm.light.ui;

import android.content.Context;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.ui60.SmartSwitch60Fragment;

/**
 * 旧版智能开关页面: 现由 60 版开关页面承载
 */
public class SmartSwitchFragment extends SmartSwitch60Fragment {

    public static void showThisPage(Context context, int handle, LightControlHelper helper) {
        SmartSwitch60Fragment.showThisPage(context, handle, helper);
    }
}
