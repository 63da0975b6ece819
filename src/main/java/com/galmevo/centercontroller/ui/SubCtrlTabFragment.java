/*
 * Tab container for one sub-controller of a central controller. It passes the sub-controller id on
 * to its child fragments, shows a device tab and a timer tab, and sets the title from the
 * sub-device. initDatas reports false when the id does not resolve to a sub-device.
 */
package com.galmevo.centercontroller.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.ui.ui60.SubCtrlControl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 中心控制器下级设备控制界面
 */
public class SubCtrlTabFragment extends BaseTabFragment {
	/**
	 * Extra key for the byte sub-controller id; SubCtrlDevShortFragment reads the same key.
	 */
	public static final String KEY_SUB_CTRL_ID = "ac.k.subctrl.id";
	private static final int TAB_SIZE = 2;
	private byte mId;

	@Override
	protected void initField() {
		super.initField();

		mId = mExtra.getByte(KEY_SUB_CTRL_ID, (byte)0);
		// Copied into the child extras so each tab fragment can resolve the same sub-device.
		mChildExtraData.putByte(KEY_SUB_CTRL_ID, mId);
	}

	@NonNull
	@Override
	protected List<TabItemData> getTabItemData() {
		// The device tab comes first and the timer tab second.
		List<TabItemData> tabList = new ArrayList<>(TAB_SIZE);
		tabList.add(new TabItemData(SubCtrlControl60Fragment.class, R.drawable.bsvw_comm_tab_device,
				R.string.bsvw_tab_device).setCtrlBar60Style());
		tabList.add(TimerModule.buildTabItem(SubCtrlTimerListFragment.class));
		return tabList;
	}

	@Override
	protected void onTabItemSelected(TabItemLayout layout) {
		// Right buttons are cleared on every tab change, so the add button appears only while the
		// timer tab is selected. That tab is recognised by comparing its label with the timer
		// string.
		mCtrlBarHelper.clearRightAdded();

		if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(layout.getText())){
			mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommTimerListFragment.openAddTimerDialog(SubCtrlTabFragment.this);
				}
			});
		}
	}

	@Override
	protected boolean initDatas() {
		boolean isOk = false;
		// Fails when the handle's device is not a central controller or has no sub-device with
		// mId.
		BaseDev dev = getBaseDev(mHandle);
		BaseDev subCtrlDev = null;
		if (dev instanceof AbsAcCtrlDev) {
			subCtrlDev = ((AbsAcCtrlDev)dev).getSubCtrlDevById(mId);
		}

		if (subCtrlDev instanceof AbsSubCtrlDev) {
			isOk = true;
			String title = UiUtils.Dev.getDevShowName(subCtrlDev);
			// An empty display name falls back to the generic sub-device name string.
			if (SysUtils.Text.isEmpty(title)) {
				title = ThemeManager.getString(R.string.ctrl_sub_dev_name);
			}

			mCtrlBarHelper.setTitle(title);
		}

		return isOk;
	}
}
