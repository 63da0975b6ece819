/*
 * Hosts the tabbed container for this air conditioner, with a control panel, a timer list and a
 * settings tab. Each tab selection rebuilds the control bar: a back button on the first tab only,
 * an add-timer button on the timer tab, and a popup menu leading to the 24-hour curve page on the
 * control panel tab. initDatas rejects any handle that does not resolve to this device type and
 * sets the title. quit returns to the main page and clears the shortcut device.
 */
package com.galmevo.lkaircon.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.lkaircon.ui.ui60.LkAirconCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * LK空调的tab控制容器页面
 */
public class LkAirconTabFragment extends BaseTabFragment implements QuitInterface {

    /**
     * Used as the initial list capacity and matches the three tabs added below.
     */
    private static final int MAX_TAB_SIZE = 3 ;

    /**
     * Created on the first control panel selection and reused afterwards.
     */
    private PopMenuHelper mPopMenuHelper ;

    @NonNull
    @Override
    protected List<BaseTabFragment.TabItemData> getTabItemData() {
        // The order of the tabs gives each tab its index. onTabItemSelected relies on the control
        // panel being at index 0.
        List<BaseTabFragment.TabItemData> lists = new ArrayList<>(MAX_TAB_SIZE);
        lists.add(new TabItemData(LkAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_dev_setting_control_panel).setCtrlBar60Style());
        lists.add(TimerModule.buildTabItem());
        lists.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return lists;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // 控制
        if (tabItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // The right side is cleared on every selection so that buttons from the previous tab do
        // not pile up.
        mCtrlBarHelper.clearRightAdded();
        // Tabs are matched by their label text against the string resources, so a label that
        // differs from these strings gets no right button.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabItem.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(LkAirconTabFragment.this);
                }
            });
        } else if (ThemeManager.getString(R.string.bsvw_dev_setting_control_panel).equals(tabItem.getText())){
            add24TempCurve();
        }

    }

    private void add24TempCurve() {
        // The menu is built only once, but the menu button is added again each time because the
        // right side was just cleared.
        if (null == mPopMenuHelper) {
            mPopMenuHelper = PopMenuHelper.buildInstance(this)
                    .addMenuItem(R.drawable.cmac_menu_24_hour_curve, getStringSafely(R.string.cmac_curve_title),
                    new PopMenuHelper.ItemClickListener() {
                        @Override
                        public void click(String item) {
                            CmacCurve24Fragment.showThisPage(LkAirconTabFragment.this, mHandle);
                        }
                    });
        }
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopMenuHelper.show(v);
            }
        });
    }


    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof LkAirconDev)) {
            return false;
        }
        // The title is set only when the title bar is shown. Otherwise it only checks the device.
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return true;
    }

    @Override
    public void quit() {
        // The main page is restored first, and then the shortcut device is cleared.
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
