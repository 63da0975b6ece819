/*
 * Hosts the device's tab pages: a control panel tab drawn with the 60-style control bar, followed
 * by the default settings tab. initDatas sets the bar title to the device's display name and
 * accepts the page only when the base device is an McbLHAirconSlave.
 */
package com.galmevo.lhaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.ui60.McbLHAirconCtrl60Fragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class McbLHAirconTabFragment extends BaseTabFragment {

	/**
	 * Selecting a tab needs no extra handling here.
	 */
	@Override
	protected void onTabItemSelected(TabItemLayout itemLayout) {
	}

	@NonNull
	@Override
	protected List<TabItemData> getTabItemData() {
		List<TabItemData> items = new ArrayList<>();
		items.add(new TabItemData(McbLHAirconCtrl60Fragment.class, R.drawable.bsvw_comm_tab_panel,
				R.string.bsvw_tab_control_panel).setCtrlBar60Style());
		items.add(DefaultDevSettingImpl.buildDevSetTabItem());
		return items;
	}

	@Override
	protected boolean initDatas() {
		BaseDev baseDev = getBaseDev();
		mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
		// The title is set before the type check, so it is applied even when the check fails.
		return baseDev instanceof McbLHAirconSlave;
	}
}
