/*
 * Tab page for the controller: the control list first, then the shared device-settings tab.
 * initDatas refuses to open for any device that is not an IFunsAcDev, and sets the title only when
 * mShowTitle is on.
 */
package com.galmevo.ifunsac.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ifunsac.R;
import com.galmevo.ifunsac.dev.IFunsAcDev;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * iFuns 控制器的主页面：控制页和设备设置页
 */
public class IFunsAcTabFragment extends BaseTabFragment {

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>(2);
        list.add(new TabItemData(IFunsAcControlFragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_dev_setting_control_panel).setCtrlBar60Style());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Index 0 is the control tab because getTabItemData adds it first. Only that tab gets a
        // back button; other tabs clear the left side of the bar.
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof IFunsAcDev)) {
            return false;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }
}
