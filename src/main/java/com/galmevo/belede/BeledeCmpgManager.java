/*
 * Sends the shared page manager's settings and about requests to this app's own fragments;
 * BeledeApplication installs it as UiShareData.sCmpgManager. Both methods ignore extraData, and
 * the about route also records a click event.
 */
package com.galmevo.belede;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.belede.ui.BeledeAppAboutFragment;
import com.galmevo.belede.ui.BeledeSettingsFragment;
import com.galmevo.community.CmntyCmpgManager;

public class BeledeCmpgManager extends CmntyCmpgManager {

    @Override
    public void gotoSettingsPage(Context context, Bundle extraData) {
        // 设置页面启动
        SimpleActivity.startFragment(context, BeledeSettingsFragment.class);
    }

    @Override
    public void gotoAboutPage(Context context, Bundle extraData) {
        // 关于页面启动
        BeledeAppAboutFragment.showThisPage(context);
    }

}
