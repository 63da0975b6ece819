/*
 * Drives the control screen for one air conditioner: it resolves the device, draws a circular
 * status panel and fills a three-column grid with a temperature wheel and shortcut-on, power and
 * shortcut-off buttons. A click plays a sound, changes the cached device state, refreshes the UI
 * and then passes the action to mCmdHandler, whose doAction sends the command through ctrlCmd. Kit
 * events and doRefresh re-run initDatas and refreshPageUi. The shortcut helper reports timer state
 * back through updateShortcutTimerUi, and its callback is attached on resume and cleared on pause
 * and destroy.
 */
package com.galmevo.lhaircon.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galaxywind.xutils.sqlite.Selector;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.holder.CmacCtrlTempHolderData;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconBranch;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.widget.TmcPanelView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class McbLHAirconControlFragment extends BaseFragment implements KitEventHandler,
		IItemClickListener<BaseHolderData>, ShortcutPowerHelper.ShortcutPowerUiCallBack {
	/** 下部控制面板的控制类型 */
	private static final int SF_CTRL_TYPE_POWER 			= 0x01;		/* 开关 */
	private static final int SF_CTRL_TYPE_TEMP				= 0x02;		/* 温度 */
	private static final int SF_CTRL_TYPE_SHORTCUT_ON		= 0x03;		/* 快捷启动 */
	private static final int SF_CTRL_TYPE_SHORTCUT_OFF		= 0x04;		/* 快捷停止 */
	
	/** 是否需要显示季节提示弹窗 */
	private boolean isShowDilog = true;
	
	/** 声音控制辅助类 */
	private CommSoundHelper mCommSoundHelper;
	/** 快捷设定业务逻辑实现 */
	private ShortcutPowerImpl mShortcutPowerImpl;
	/** 快捷设定业务辅助类 */
	private ShortcutPowerHelper mShortcutPowerHelper;

	/** 绘制面板 */
	private TmcPanelView mLhPanel;
	/** 绘制面板颜色 */
	private int[][] mColors;
	/**
	 * Row indices into mColors: row 0 holds the off gradient and row 1 the hot gradient.
	 */
	private static final int COLOR_IDX_OFF = 0;
	private static final int COLOR_IDX_AUTO = 1;

	/** 控制命令处理 */
	private CommCmdHandler mCmdHandler = new CommCmdHandler() {
		@Override
		public void doAction(int ctrlType, boolean isContinuous, Object extra) {
			// All control types go to ctrlCmd, and the continuous flag is ignored.
			ctrlCmd(ctrlType, extra);
		}

		@Override
		public void doRefresh() {
			// Re-resolves the device before redrawing and skips the redraw when none is found, so
			// the refresh methods never read a null mLhDev.
			if (initDatas()) {
				refreshPageUi(false);
			}
		}
	};

	/** 底部按钮列表 */
	private RecyclerView mCtrlList;
	private BaseRecyclerAdapter mCtrlListAdapter;

	/** 转盘控制控制数据以及数据缓存 */
	private CmacCtrlTempHolderData mTempWheelData;

	/** 空调控制接口 */
	private AcCtrlInterface mHeCtrlImpl;

	/** 缓存数据 */
	private McbLHAirconSlave mLhDev;
	private List<BaseHolderData> mCtrlDataList = new ArrayList<BaseHolderData>();

	@Override
	protected void setContent() {
		setContentView(R.layout.lhac_fragment_control);
	}

	@Override
	protected void initField() {
		mCommSoundHelper = CommSoundHelper.getInstance();

		mShortcutPowerHelper = new ShortcutPowerHelper();
		mShortcutPowerHelper.setUiCallBack(this);

		// Each row is a top and bottom colour pair, chosen by COLOR_IDX_OFF or COLOR_IDX_AUTO.
		mColors = new int[][] {
				{ getColor(R.color.cmac_panel_off_top), getColor(R.color.cmac_panel_off_bottom) },
				{ getColor(R.color.cmac_panel_hot_top), getColor(R.color.cmac_panel_hot_bottom) } };
	}

	@Override
	protected boolean initDatas() {
		final BranchDev branchDev =  getBranchDev();
		// On a branch the prime slave supplies the state, while the branch itself receives the
		// control commands.
		if (branchDev instanceof McbLHAirconBranch) {
			McbLHAirconBranch temp = (McbLHAirconBranch) branchDev;
			mLhDev = temp.getPrimeDev();
			mShortcutPowerImpl = temp.getShortcutPowerImpl();
			mHeCtrlImpl = temp;
		} else {
			// Otherwise the device is looked up by handle. If none is found, the shortcut and
			// control fields keep their earlier values.
			mLhDev = (McbLHAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
			if (mLhDev != null) {
				mShortcutPowerImpl = mLhDev.getShortcutPowerImpl();
				mHeCtrlImpl = mLhDev;
			}
		}

		// The tip check runs at most once per fragment instance and is skipped for extension type
		// 0xF4. The flag is cleared even when showTipsDialog returns early.
		if (isShowDilog && mLhDev != null && mLhDev.getExtType() != 0xF4) {
			showTipsDialog();
			isShowDilog = false;
		}
		return mLhDev != null;
	}

	@Override
	protected void initView() {
		mLhPanel = (TmcPanelView) findViewById(R.id.lhac_tmc_panel);
		mCtrlList = (RecyclerView) findViewById(R.id.lhac_control_list);
		mCtrlListAdapter = SimpleAdapterHelper.recyclerAdapter();
		// With three columns the temperature wheel (span 3) fills one row and the three buttons
		// share the next.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
		gridLayoutManager.setSpanSizeLookup(new SimpleGridSpan(mCtrlListAdapter, 3));
		mCtrlList.setLayoutManager(gridLayoutManager);
		mCtrlList.addItemDecoration(new SimpleItemDecoration(getContext()));
		mCtrlList.setItemAnimator(null);
		mCtrlList.setAdapter(mCtrlListAdapter);

		mLhPanel.setDefStatText(getStringSafely(R.string.cmac_power_off));
		mLhPanel.setColors(mColors);
		mLhPanel.setRoomHumContentVisible(false);
		// Matches the wheel's 5 to 35 limits so the panel and the wheel use the same scale.
		mLhPanel.setTempRang(5f, 35f);
	}

	@Override
	public void onCompatResume() {
		if (!isGroupControl()) {
			// Registers event 4 and the range 1700–1799 only for a single device.
			// onKitEventReceived acts only on events 1 to 4.
			ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
			ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
		}
		// Re-attached here because onCompatPause detaches it.
		mShortcutPowerHelper.setUiCallBack(this);
		super.onCompatResume();
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
		// 释放回调, 防止内存泄漏
		mShortcutPowerHelper.setUiCallBack(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mShortcutPowerHelper != null) {
			mShortcutPowerHelper.release();
			// 释放回调, 防止内存泄漏
			mShortcutPowerHelper.setUiCallBack(null);
		}
	}

	@Override
	protected void refreshPageUi(boolean isContinueous) {
		super.refreshPageUi(isContinueous);
		// The panel and the list are both rebuilt from the current mLhDev state on every refresh.
		checkDevOffline(mLhDev);
		refreshCirclePanel(false);
		initOrRefreshCtrlList();
	}

	/** 刷新圆圈面板 */
	private void refreshCirclePanel(boolean isAnim) {
		boolean isPowerOn = mLhDev.getPower();
		mLhPanel.setRoomTemp(mLhDev.getRoomTemp());
		refreshPanelColor(isPowerOn);
		refreshPanelPowerTxt(isPowerOn, isAnim);
		refreshPanelShortcut(isPowerOn);

	}

	/** 刷新圆圈面板颜色 */
	private void refreshPanelColor(boolean isPowerOn) {
		// When powered on the panel uses the hot colours (index 1), otherwise the off colours
		// (index 0).
		mLhPanel.setPanelStat(isPowerOn, isPowerOn ? COLOR_IDX_AUTO : COLOR_IDX_OFF);
	}

	/** 刷新圆圈面板字体 */
	private void refreshPanelPowerTxt(boolean isPowerOn, boolean isAnim) {
		mLhPanel.setPanelMode(isAnim, isPowerOn ? COLOR_IDX_AUTO : COLOR_IDX_OFF, "");
		mLhPanel.setTempValue(mLhDev.getTemp());
	}

	/** 刷新圆圈定时开关 */
	private void refreshPanelShortcut(boolean isPowerOn) {
		// The timer area is hidden when the device has no shortcut support, and the helper is not
		// updated in that case.
		mLhPanel.setTimeContentVisible(mShortcutPowerImpl.isSupportShortcutPower());
		if (mShortcutPowerImpl.isSupportShortcutPower()) {
			mShortcutPowerHelper.updateShortcutPower(isPowerOn, mShortcutPowerImpl);
		}
	}

	/** 初始化或刷新控制列表数据 */
	private void initOrRefreshCtrlList() {
		List<BaseHolderData> tempCtrlList = new ArrayList<>();
		tempCtrlList.add(initOrRefreshWheelTempData());

		// Despite the variable name, this is the shortcut-on button. It is enabled only when
		// shortcuts are supported and the device is off.
		McbLHCtrlHolderData tempPowerOff = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_ON);
		tempPowerOff.mEnable = mShortcutPowerImpl.isSupportShortcutPower() && !mLhDev.getPower();
		tempPowerOff.mImgRes = getWkCtrlPanelIc(SF_CTRL_TYPE_SHORTCUT_ON);
		tempCtrlList.add(tempPowerOff);

		McbLHCtrlHolderData tempCtrlOnOff = getCtrlDataFromList(SF_CTRL_TYPE_POWER);
		tempCtrlOnOff.mEnable = true;
		tempCtrlList.add(tempCtrlOnOff);

		// The shortcut-off button is enabled only when shortcuts are supported and the device is
		// on, so at most one shortcut button is enabled at a time.
		McbLHCtrlHolderData tempPowerOn = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_OFF);
		tempPowerOn.mEnable = mShortcutPowerImpl.isSupportShortcutPower() && mLhDev.getPower();
		tempPowerOn.mImgRes = getWkCtrlPanelIc(SF_CTRL_TYPE_SHORTCUT_OFF);
		tempCtrlList.add(tempPowerOn);

		// The shared list is refilled rather than replaced, so getCtrlDataFromList finds and
		// reuses the same holder objects on the next refresh.
		mCtrlDataList.clear();
		mCtrlDataList.addAll(tempCtrlList);
		mCtrlListAdapter.updateAndNotifyData(mCtrlDataList);
	}

	/** 初始化或刷新控温按钮 */
	private CmacCtrlTempHolderData initOrRefreshWheelTempData() {
		// Created once and reused. Later calls only update the temperature and the enabled state.
		if (mTempWheelData == null) {
			mTempWheelData = new CmacCtrlTempHolderData();
			mTempWheelData.mMinTemp = 5f;
			mTempWheelData.mMaxTemp = 35f;
			mTempWheelData.mItemSpanSize = 3;
			mTempWheelData.mOriData = SF_CTRL_TYPE_TEMP;
			mTempWheelData.mTempCallBack = new CmacCtrlTempHolderData.WheelTempSelectCallBack() {

				@Override
				public void onTempValueChaged(float temp, boolean isFromUser) {
					// Only user-made changes send a command, but every change updates the local
					// temperature and the panel text. The float is truncated to a byte, so 24.7
					// becomes 24.
					if (isFromUser) {
						mCmdHandler.onHappened(SF_CTRL_TYPE_TEMP, (byte) temp);
					}
					changeLocalDataAndRefreshUi(SF_CTRL_TYPE_TEMP, (byte) temp);
				}
			};
		}
		mTempWheelData.mTemp = mLhDev.getTemp();
		// 因为在实现上, 判断温度控制是否可用, 使用的是电源, 所以这里判断温度时, 是使用开关值
		mTempWheelData.mEnable = mLhDev.getPower();
		mTempWheelData.notifyDataChanged();
		return mTempWheelData;
	}

	/** 通过控制类型, 获取控制数据 */
	private McbLHCtrlHolderData getCtrlDataFromList(int ctrlType) {
		// Reuses the holder whose mOriData matches the type. If none matches (the first build), a
		// new holder is created with this fragment as its click listener, and the caller adds it
		// to the list.
		for (BaseHolderData tempData : mCtrlDataList) {
			if ((int) tempData.mOriData == ctrlType) {
				tempData.notifyDataChanged();
				return (McbLHCtrlHolderData) tempData;
			}
		}

		McbLHCtrlHolderData result = new McbLHCtrlHolderData();
		result.mOriData = ctrlType;
		result.mImgRes = getWkCtrlPanelIc(ctrlType);
		result.mItemClickListener = this;
		return result;
	}

	/**
	 * The temperature type has no case of its own and gets the default add icon.
	 */
	private int getWkCtrlPanelIc(int ctrlType) {
		switch (ctrlType) {
		case SF_CTRL_TYPE_POWER:
			return R.drawable.cmac_ic_ctrl_power;

		case SF_CTRL_TYPE_SHORTCUT_OFF:
			return R.drawable.cmac_ic_ctrl_timer_off;

		case SF_CTRL_TYPE_SHORTCUT_ON:
			return R.drawable.cmac_ic_ctrl_timer_on;

		default:
			return R.drawable.cmac_ic_ctrl_add;
		}
	}

	/** 处理命令发送给设备 */
	private void ctrlCmd(int ctrlType, Object extra) {
		switch (ctrlType) {
		case SF_CTRL_TYPE_POWER:
			// Sends the cached power value. onItemClick toggles it locally first, so this is
			// already the new state.
			mHeCtrlImpl.setPower(mLhDev.getPower());
			break;

		case SF_CTRL_TYPE_TEMP:
			// The extra must be a boxed Byte; the wheel callback passes one.
			mHeCtrlImpl.setTemp((Byte) extra);
			break;

		case SF_CTRL_TYPE_SHORTCUT_ON:
			// The shortcut-on button passes false and the shortcut-off button passes true.
			mShortcutPowerHelper.onHappendShortcutPower(false);
			break;

		case SF_CTRL_TYPE_SHORTCUT_OFF:
			mShortcutPowerHelper.onHappendShortcutPower(true);
			break;
		}
	}

	/** 改变本地数据, 然将变化刷新到界面 */
	private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
		switch (ctrlType) {
		case SF_CTRL_TYPE_POWER:
			// A power change redraws the whole page because it changes which buttons are enabled.
			// A temperature change redraws only the panel text.
			mLhDev.changeNextPower();
			refreshPageUi(false);
			break;

		case SF_CTRL_TYPE_TEMP:
			mLhDev.changeLocalTemp((Byte) extra);
			boolean isPowerOn = mLhDev.getPower();
			refreshPanelPowerTxt(isPowerOn, false);
			break;
		}
	}
	
	/** 处理控制声音播放 */
	private void handleSoundPlay(int ctrlType) {
		switch (ctrlType) {
		case SF_CTRL_TYPE_POWER:
			// Runs before the local toggle, so the sound follows the power state as it was before
			// the click: 2 if it was on, 3 if it was off.
			if (mLhDev.getPower()) {
				mCommSoundHelper.playSound(2);
			} else {
				mCommSoundHelper.playSound(3);
			}
			break;
		}
	}

	@Override
	public void onKitEventReceived(int event, int nHandle, int sn) {
		UiUtils.Dev.logKitEvent(this, event, nHandle, sn);
		switch (event) {
		// Events 1 to 4 trigger a refresh through the command handler; all other events are only
		// logged.
		case 1:
		case 2:
		case 3:
		case 4:
			mCmdHandler.doCmdRefresh();
			break;
		}
	}

	@Override
	public void onItemClick(View v, BaseHolderData data) {
		int ctrlType = (int) data.mOriData;
		// The order matters: the sound reads the old power state, the local change flips it, and
		// the command then sends the flipped value.
		handleSoundPlay(ctrlType);
		changeLocalDataAndRefreshUi(ctrlType, data.extraObj);
		mCmdHandler.onHappened(ctrlType, data.extraObj);
	}

	@Override
	public void updateShortcutTimerUi(boolean isPowerOn, int second) {
		// The timer text is hidden once the remaining seconds reach 0.
		mLhPanel.setTimeContentVisible(second > 0);
		mLhPanel.setTimeImgAndText(isPowerOn, ShortcutPowerHelper.buildTimeString(second));
	}

	/** 显示提示信息弹窗 */
	private void showTipsDialog () {
		// A record in this database stores the serial number of a device whose tip was dismissed
		// with "no remind". If such a record exists, the dialog is not shown.
		final IDBStore idbStore = StoreManager.getInstance().getCustomDataBaseInterface("db_lh_dev_tip.db");
		final long sn = mLhDev.getMcbLHAirconInfo().getSn();
		List<?> snHelps = idbStore.findAll(Selector.from(McbLHSnHelp.class).expr("sn", "=", sn));
		if (snHelps != null && snHelps.size() > 0) {
			return;
		}
		String winterStr = getString(R.string.lhac_winter_tip);
		Calendar lastDate = Calendar.getInstance();
		// Calendar.MONTH starts at 0, so 1 is added. For example, July gives 6 + 1 = 7, which is
		// between 5 and 10, so the summer tip is shown; November gives 11 and shows the winter
		// tip.
		int lastMonth = lastDate.get(Calendar.MONTH) + 1;
		String tips = lastMonth >= 5 && lastMonth <= 10 ? getString(R.string.lhac_summer_tip) : winterStr;
		MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(tips, 0);
		dialogFragment.setTitle(getString(R.string.bsvw_comm_remind_tips));
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_no_remind, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving the serial number here makes the lookup above return early for this
				// device from then on.
				idbStore.save(new McbLHSnHelp(sn));
			}
		});
		dialogFragment.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, null);
		dialogFragment.setPositiveTextColorRid(R.color.comm_main);
		dialogFragment.setCancelable(true);
		dialogFragment.setTouchCancelEnable(true);
		dialogFragment.show(this);
	}
}
