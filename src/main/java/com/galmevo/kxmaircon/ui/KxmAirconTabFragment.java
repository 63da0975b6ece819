/*
 * Main tab page of a KxmAirconDev. It holds three tabs in order: device control, timer list and
 * settings. Selecting a tab adjusts the control bar. The back button appears only on the first
 * tab, and the add button appears only on the tab whose text equals the timer string. initDatas
 * rejects the page unless the handle resolves to a KxmAirconDev. quit restores the main page and
 * clears the shortcut device.
 */
package com.galmevo.kxmaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.kxmaircon.ui.ui60.KxmAirconCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * KxmAircon 设备的主界面, 用于显示控制页面, 定时列表, 设置页面
 */
public class KxmAirconTabFragment extends BaseTabFragment implements QuitInterface {
    /**
     * Initial list capacity, matching the three tabs added in getTabItemData.
     */
    private static final int MAX_TAB_SIZE = 3;
    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>(MAX_TAB_SIZE);
        // The control tab is added first, so it is the tab with index 0 in onTabItemSelected.
        list.add(new TabItemData(KxmAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel, R.string.bsvw_dev_setting_device_control)
                .setCtrlBar60Style());
        list.add(TimerModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout selectedLay) {
        // The back button is shown only on the control tab; the other tabs drop any added left
        // button.
        if (selectedLay.getIndex() == 0) {
            // 控制页面
            mCtrlBarHelper.addBackButton();
        } else {
            // 定时列表和设置页面
            mCtrlBarHelper.clearLeftAdded();
        }
        // The timer tab is found by its text, not its index, so the add button depends on the
        // tab's label equalling bsvw_tab_timer.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(selectedLay.getText())) {
            // 定时列表
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add-timer dialog is opened with this fragment as its host.
                    CommTimerListFragment.openAddTimerDialog(KxmAirconTabFragment.this);
                }
            });
        } else {
            // 其他页面
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        // 获取设备对象
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // 判断设备类型
        if (dev == null || !(dev instanceof KxmAirconDev)) {
            // A missing device or one of another type makes setup fail.
            return false;
        }
        // The title is the device's display name, set only when this page shows a title.
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    public void quit() {
        // The main page is restored first, then the shortcut device is cleared.
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
