/*
 * Hosts the lock page as two tabs, the lock control panel first and the shared device settings tab
 * second. showThisPage opens it for a device handle, and initDatas rejects any handle that does
 * not resolve to an HlsLockSlave while setting the title bar to the device's display name.
 */
package com.galmevo.hlslock.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hlslock.R;
import com.galmevo.hlslock.dev.HlsLockSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * HLS 门锁页面: 控制面板 (状态、用户、开锁记录) 和设备设置两个标签.
 */
public class HlsLockTabFragment extends BaseTabFragment {

    public static void showThisPage(@NonNull Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, HlsLockTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> tabs = new ArrayList<>(2);
        tabs.add(new TabItemData(HlsLockControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel));
        tabs.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabs;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItemLayout) {
        // Index 0 is the control panel, the first tab added in getTabItemData; only there is a
        // back button shown, and other tabs clear the added left-side controls.
        if (tabItemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof HlsLockSlave)) {
            return false;
        }
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        return true;
    }
}
