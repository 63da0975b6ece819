/*
 * Hosts a Wi-Fi Wukong device's pages as tabs under one control bar titled with the device's
 * display name. showThisPage opens it single-top for a device handle. getTabItemData supplies the
 * tabs in display order: the control panel, history records and device settings.
 */
package com.galmevo.wukong.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.wukong.R;
import com.galmevo.wukong.ui.ui60.WukongCtrl60Fragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi 悟空的标签页：控制面板和设备设置
 */
public class WukongTabFragment extends BaseTabFragment {

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        // This flag is set next to the single-top launch below.
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, WukongTabFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        // The title is set before the device check, so it is shown even when initDatas then
        // returns false.
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(getBaseDev()));
        return getBaseDev() != null;
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>(2);
        // The control panel tab uses the 60-style control bar.
        list.add(new TabItemData(WukongCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        list.add(HistoryRecordModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    /**
     * Switching tabs needs no extra work here.
     */
    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
    }
}
