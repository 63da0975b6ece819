/*
 * Shows a door-magnet device page with control, history and settings tabs. showThisPage packs the
 * device handle and a starting tab index into a Bundle and starts this fragment through
 * SimpleActivity. getTabItemData lists the tabs in that order. initDatas checks that the handle
 * resolves to a door-magnet slave and, when the title is shown, sets it to the device's display
 * name.
 */
package com.galmevo.mcbdoormagnet.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 门磁页面：控制、历史记录、设置三个 tab
 */
public class DoorMagnetTabFragment extends BaseTabFragment {
    private static final int MAX_TAB_SIZE = 3;
    /**
     * Must match the position of the history tab, which getTabItemData adds second.
     */
    private static final int TAB_IDX_HISTORY = 1;

    /**
     * @param toHistory true 时打开历史记录 tab，否则打开控制 tab
     */
    public static void showThisPage(Context context, int handle, boolean toHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // For example, toHistory true gives index 1 (history) and false gives 0 (control).
        bundle.putInt(KEY_TAB_DEFAULT_IDX, toHistory ? TAB_IDX_HISTORY : 0);
        SimpleActivity.startFragment(context, DoorMagnetTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> data = new ArrayList<>(MAX_TAB_SIZE);
        data.add(new TabItemData(DoorMagnetControlFragment.class, R.drawable.bsvw_comm_tab_device,
                R.string.bsvw_tab_device).setCtrlBar60Style());
        data.add(HistoryRecordModule.buildTabItem());
        data.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return data;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Every tab switch clears the items added on the right of the control bar.
        mCtrlBarHelper.clearRightAdded();
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // instanceof is also false for null, so an unknown handle and a device of another kind
        // both give false.
        if (!(dev instanceof DoorMagnetSlave)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }
}
