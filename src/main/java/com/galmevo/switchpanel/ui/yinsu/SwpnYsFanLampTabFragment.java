/*
 * Builds a two-tab device page for a fan-lamp slave, with a control tab and the shared
 * device-settings tab. initDatas rejects any handle that does not resolve to a fan-lamp slave.
 * When titles are shown, it puts the device's display name in the control bar.
 */
package com.galmevo.switchpanel.ui.yinsu;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.dev.yinsu.SwpnYsFanLampSlave;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧界面的风扇灯页面：控制和设置两个 tab
 */
public class SwpnYsFanLampTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> data = new ArrayList<>(2);
        // Tab order matters: the control tab comes first, then the common settings tab.
        data.add(new TabItemData(SwpnYsFanLamp60ControlFragment.class, R.drawable.bsvw_comm_tab_device,
                R.string.bsvw_tab_device));
        data.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return data;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Switching tabs removes any right-side controls that a tab added to the shared bar, so
        // they do not carry over to the next tab.
        mCtrlBarHelper.clearRightAdded();
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof SwpnYsFanLampSlave)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }
}
