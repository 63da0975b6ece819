/*
 * Builds the device's tab page on top of KxmAirconTabFragment with three tabs in order: the
 * control panel, the timer module and the default device settings. showThisPage opens it
 * single-top, passing the device handle under "bf.k.handle" and a true flag under "bf.k.st".
 */
package com.galmevo.ymtaircon.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.ui.KxmAirconTabFragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.ymtaircon.ui.ui60.YmtAirconCtrl60Fragment;

import java.util.ArrayList;
import java.util.List;

public class YmtAirconTabFragment extends KxmAirconTabFragment {
    private static final int MAX_TAB_SIZE = 3;

    public static void showThisPage(Context context, int handle){
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, YmtAirconTabFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The capacity matches the three tabs added below, and the add order sets the tab order.
        List<TabItemData> data = new ArrayList<>(MAX_TAB_SIZE);
        data.add(new TabItemData(YmtAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel, R.string.bsvw_dev_setting_device_control).setCtrlBar60Style());
        data.add(TimerModule.buildTabItem());
        data.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return data;
    }
}
