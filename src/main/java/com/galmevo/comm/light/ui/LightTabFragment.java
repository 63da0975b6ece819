/*
 * Keeps the old entry point: showThisPage forwards every argument unchanged to
 * LightTab60Fragment.showThisPage, which decides the page that opens; the class adds no behavior.
 */
package com.galmevo.comm.light.ui;

import android.content.Context;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;

/**
 * 旧版灯控制 Tab 页: 现由 60 版 Tab 页承载同样的控制页面与附加 Tab
 */
public class LightTabFragment extends LightTab60Fragment {

    public static void showThisPage(Context context, int devHandle, Class<?> ctrlPage,
                                    boolean showExtraTab, LightControlHelper ctrlHelper) {
        LightTab60Fragment.showThisPage(context, devHandle, ctrlPage, showExtraTab, ctrlHelper);
    }
}
