/*
 * Hosts the valve's four tabs in a fixed order: control panel, timers, history, then device
 * settings. showThisPage opens it as a single-top fragment activity, with the handle in the
 * bundle. When asked, it also preselects the history tab by its class name. On each tab change,
 * the top bar shows a back button only on the first tab, and an add-timer button only on the timer
 * tab. initDatas binds the device and titles the page with its display name.
 */
package com.galmevo.mcbwatervalve.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class McbWaterValveTabFragment extends BaseTabFragment {
    private McbWaterValveSlave mWaterValveSlave = null;
    private final static int MAX_TAB_SIZE = 4;

    public static void showThisPage(@NonNull Context context, int handle, boolean isHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        if (isHistory) {
            bundle.putString("key.tab.idx.name",
                    HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, McbWaterValveTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The capacity MAX_TAB_SIZE matches the four tabs added below.
        List<TabItemData> itemDatas = new ArrayList<>(MAX_TAB_SIZE);
        itemDatas.add(new TabItemData(McbWaterValveControlFragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel));
        itemDatas.add(TimerModule.buildTabItem());
        itemDatas.add(HistoryRecordModule.buildTabItem());
        itemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return itemDatas;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabLayout) {
        // Index 0 is the control panel because of the order in getTabItemData.
        if (tabLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        // The timer tab is found by comparing its displayed text with the themed timer string, not
        // by index. A tab whose label changes would therefore lose the add button.
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(tabLayout.getText())) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbWaterValveTabFragment.this);
                }
            });
        } else {
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbWaterValveSlave)) {
            // A handle that does not map to a McbWaterValveSlave makes initialisation fail before
            // the title is set.
            return false;
        }
        mWaterValveSlave = (McbWaterValveSlave) dev;
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(mWaterValveSlave));
        // This is always true here, because the instanceof check already excluded null.
        return mWaterValveSlave != null;
    }
}
