/*
 * Lets the user edit an air conditioner's smart temperature control settings and sends them to the
 * device when the page is left. initDatas looks up the device by the handle passed to
 * showThisPage, clones its smart-temperature config and resets out-of-range temperatures.
 * onFirstRefreshPageUi then builds an on/off row and four setting rows. Each setting row opens a
 * dialog whose OK button writes into the clone and refreshes that row's text. onBackPressed pushes
 * the clone to the device through ctrlSmartTemp. The setting rows react only while the config is
 * enabled, and setShadowGroup draws a border around the group while it is disabled.
 */
package com.galmevo.commonaircon.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用空调智能控制温度配置页面
 */
public class CmacSmartTemp60Fragment extends CmacBaseSmartFragment {

	private SimpleVerticalListData mCfgDataList; // 组配置列表
	private SimpleCheckEnhData mOnOffData;
	private SimpleNextData mRoomTempData; // 温度
	private SimpleNextData mTimeData; // 时间
	private SimpleNextData mModeData; // 模式
	private SimpleNextData mRepeatData; // 重复


	/**
	 * Working copy of the device's smart-temperature config. It stays null until initDatas runs,
	 * and every dialog and row reads from and writes to it.
	 */
	private ClibCmacSCT mCmacSCT = null;
	private ICommonAirconCtrl mCommonAirconCtrl = null;
	/**
	 * Device temperature range from getMinTemp/getMaxTemp. Wheel indices in doCfgTemp are offsets
	 * from mMinTemp.
	 */
	private float mMinTemp;
	private float mMaxTemp;

	/**
	 * Mode choices used to turn a mode byte into text and back. refreshMode also uses the first
	 * entry as the fallback mode.
	 */
	private List<ICommonAirconCtrl.ACSmartMode> mAcModes = null;

	/**
	 * The handle is stored under "bf.k.handle", and initDatas reads it back as mHandle to find the
	 * device.
	 */
	public static void showThisPage(BaseFragment fragment, int handle) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bf.k.st", true);
		bundle.putInt("bf.k.handle", handle);
		SimpleActivity.startFragment(fragment.getContext(),
				CmacSmartTemp60Fragment.class, bundle);
	}

	@Override
	protected void initField() {
		setTitle(ThemeManager.getString(R.string.cmac_smart_temp));
	}

	@Override
	protected boolean initDatas() {
		// 已经初始化过了, 什么都不需要做
		if(mCommonAirconCtrl != null) return true;
		// 获取设备操作对象
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		// Fails the page if the handle matches no device or a device that cannot take aircon
		// control calls.
		if (dev == null || !(dev instanceof ICommonAirconCtrl)) return false;
		mCommonAirconCtrl = (ICommonAirconCtrl) dev;
		mMinTemp = mCommonAirconCtrl.getMinTemp();
		mMaxTemp = mCommonAirconCtrl.getMaxTemp();
		mAcModes = mCommonAirconCtrl.getModeDesc(false);
		ClibCmacInfo cmacInfo = mCommonAirconCtrl.getCmacInfo();
		if (cmacInfo != null)
			mCmacSCT = cmacInfo.getSmartTempCtrl();
		try {
			if (mCmacSCT != null){
				// The page edits a clone, not the object held by the device info. Nothing reaches
				// the device until onBackPressed calls ctrlSmartTemp.
				mCmacSCT = mCmacSCT.clone();
				checkAndRestoreSCT();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// The page is usable only if a config existed, cloning succeeded, and the result passes
		// isDataValid.
		return mCmacSCT != null && mCmacSCT.isDataValid();
	}

	@Override
	public boolean onBackPressed() {
		// 智能温度
		int result = mCommonAirconCtrl.ctrlSmartTemp(mCmacSCT);
		Log.Tools.i("control smart temp,result : " + result);
		return super.onBackPressed();
	}

	@Override
	protected void onFirstRefreshPageUi() {
		super.onFirstRefreshPageUi();
		// 组列表
		List groups = new ArrayList<>();
		// 启停
		// switch check
		mOnOffData = buildCheckItem(ThemeManager.getString(R.string.cmac_timer_onoff), mCmacSCT.isEnable(),
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the enable flag and updates the switch to match. setShadowGroup then
				// changes the border on the setting group.
				mCmacSCT.setEnable(!mCmacSCT.isEnable());
				mOnOffData.checked = mCmacSCT.isEnable();
				mOnOffData.notifyDataChanged();
				setShadowGroup();
			}
		});
		SimpleVerticalListData onOffGroup = buildGroupData();
		onOffGroup.mMarginTop = ThemeManager.getDimens(R.dimen.dp_16);
		onOffGroup.mMarginBottom = ThemeManager.getDimens(R.dimen.dp_16);
		onOffGroup.addChildData(mOnOffData);
		groups.add(onOffGroup);

		// 设置列表
		SimpleVerticalListData settingGroup = buildGroupData();
		// 1.维持在[X1~X2]
		mRoomTempData = buildNextItem(getStringSafely(R.string.cmac_temp_keep_in), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while disabled. The same early return guards the time, mode and repeat
				// rows below.
				if (!mCmacSCT.isEnable()){
					return;
				}
				doCfgTemp();
			}
		});
		settingGroup.addChildData(mRoomTempData);
		refreshRoomTemp();

		// 2.时段设置
		mTimeData = buildNextItem(getStringSafely(R.string.cmac_period_setting), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mCmacSCT.isEnable()){
					return;
				}
				doCfgTime();
			}
		});
		settingGroup.addChildData(mTimeData);
		refreshTime();

		// 3.模式
		mModeData = buildNextItem(getStringSafely(R.string.cmac_temp_mode), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mCmacSCT.isEnable()){
					return;
				}
				doCfgMode();
			}
		});
		settingGroup.addChildData(mModeData);
		refreshMode(mCmacSCT.getMode());

		// 4.日期重复
		mRepeatData = buildNextItem(getStringSafely(R.string.cmac_date_repeat), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mCmacSCT.isEnable()){
					return;
				}
				doCfgRepeat();
			}
		});
		settingGroup.addChildData(mRepeatData);
		refreshRepeat();

		// 给列表添加阴影
		mCfgDataList = settingGroup;
		// Has to run after mCfgDataList is assigned, because setShadowGroup works on that field.
		setShadowGroup();
		groups.add(settingGroup);

		// 更新列表
		updateListDatas(groups);
	}

	private void setShadowGroup() {
		// 判断是是否启用
		if (mCmacSCT.isEnable()) {
			// 设置列表
			mCfgDataList.mBackgroundDrawable = null;
		} else {
			int strokeNormalCol = CommonAirconProvider.getProvider().getSmartStrokeColor();
			mCfgDataList.mBackgroundDrawable = UiUtils.View
					.buildShapeStrokeDrawable(strokeNormalCol, Color.TRANSPARENT,
							ThemeManager.getDimens(R.dimen.dp_1),
							ThemeManager.getDimens(R.dimen.dp_6));
		}
		mCfgDataList.notifyDataChanged();
	}

	/* -------------------- 1.维持在[X1~X2] -------------------- */

	private float mTempMin;
	private float mTempMax;
	/**
	 * mTempMin and mTempMax hold the dialog's current lower and upper picks. A stored bound
	 * outside the device range starts at the midpoint instead: with a range of 16 to 30, a stored
	 * 40 starts at 23.
	 */
	private void doCfgTemp() {
		mTempMin = mCmacSCT.getMin();
		if (mTempMin < mMinTemp || mTempMin > mMaxTemp) {
			mTempMin = (mMinTemp + mMaxTemp) / 2;
		}

		mTempMax = mCmacSCT.getMax();
		if (mTempMax < mMinTemp || mTempMax > mMaxTemp) {
			mTempMax = (mMinTemp + mMaxTemp) / 2;
		}
		final WheelDialogFragment.Item item1 = WheelDialogFragment.buildItem(1);
		item1.setDataSource(UiUtils.TempHum.getCentTempList(mMinTemp, mMaxTemp, 1, 0));
		item1.label(UiUtils.TempHum.getTempUnit());
		item1.currentValue(SysUtils.Format.formatBigDecimal(
				UiUtils.TempHum.getDisplayTemp(mTempMin), 0));
		final WheelDialogFragment.Item item2 = WheelDialogFragment.buildItem(3);
		item2.setDataSource(UiUtils.TempHum.getCentTempList(mMinTemp, mMaxTemp, 1, 0));
		item2.label(UiUtils.TempHum.getTempUnit());
		item2.currentValue(SysUtils.Format.formatBigDecimal(
				UiUtils.TempHum.getDisplayTemp(mTempMax), 0));


		final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
				ThemeManager.getString(R.string.cmac_temp_keep_in), null);
		dialogFragment.addItems(item1, item2);
		dialogFragment.setWheelListener(new WheelDialogFragment.OnWheelListener() {
			@Override
			public void onScrollFinish(int viewId, String formatStr, int item) {
				// Treats the wheel index as degrees above mMinTemp, so with mMinTemp 16, index 5
				// means 21.
				int value = (int) (item + mMinTemp);
				if (viewId == 1){
					// Keeps lower ≤ upper. If the lower wheel passes the last upper pick, the
					// upper wheel jumps to index+1. If the lower wheel reaches mMaxTemp, the upper
					// wheel moves to the last index.
					if (value < mMaxTemp){
						if (value > mTempMax){
							dialogFragment.notifyDataChanged(3, item + 1);
						}
					}else {
						dialogFragment.notifyDataChanged(3, (int) (mMaxTemp - mMinTemp));
					}
				}else if (viewId == 3){
					// Mirror rule for the upper wheel. Dropping below the last lower pick pulls
					// the lower wheel to index-1, and reaching mMinTemp pins it to index 0.
					if (value > mMinTemp){
						if (value < mTempMin){
							dialogFragment.notifyDataChanged(1, item - 1);
						}
					}else {
						dialogFragment.notifyDataChanged(1, 0);
					}
				}
				// Rereads both wheels after any forced move, so the next comparison uses the
				// positions actually shown.
				mTempMax = dialogFragment.getSelectedIndex(3) + mMinTemp;
				mTempMin = dialogFragment.getSelectedIndex(1) + mMinTemp;
			}

			@Override
			public void onScrolling(int viewId, String formatStr, String params) {

			}
		});
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final values are taken from the wheel positions rather than the tracked
				// fields, then narrowed to bytes for storage.
				float minTemp = dialogFragment.getSelectedIndex(1) + mMinTemp;
				float maxTemp = dialogFragment.getSelectedIndex(3) + mMinTemp;
				// 设置值
				mCmacSCT.setMin((byte) minTemp);
				mCmacSCT.setMax((byte) maxTemp);
				// 更新列表
				refreshRoomTemp();
			}
		});
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		dialogFragment.show(this);
	}

	/* -------------------- 2.时段设置 -------------------- */
	private void doCfgTime() {
		final WheelDialogFragment.Item item1 = WheelDialogFragment.buildItem(1);
		// The wheel index is used as the hour itself. The selected indices are written back
		// unchanged as begin and end hours.
		item1.setDataSource(UiUtils.TimeEnh.getHours(true))
				.currentIndex(mCmacSCT.getBeginHour());
		final WheelDialogFragment.Item item2 = WheelDialogFragment.buildItem(3);
		item2.setDataSource(UiUtils.TimeEnh.getHours(true))
				.currentIndex(mCmacSCT.getEndHour());

		final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
				ThemeManager.getString(R.string.cmac_period_setting), null);
		dialogFragment.addItems(item1, item2);
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int hour1 = dialogFragment.getSelectedIndex(1);
				int hour2 = dialogFragment.getSelectedIndex(3);
				mCmacSCT.setBeginHour((byte) hour1);
				mCmacSCT.setEndHour((byte) hour2);
				refreshTime();
			}
		});
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		dialogFragment.show(this);
	}

	/* -------------------- 3.模式 -------------------- */
	private void doCfgMode() {
		final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
				ThemeManager.getString(R.string.cmac_mode), null);
		final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
		List<String> list = new ArrayList<>();
		String current = "";
		// Builds the wheel from mode descriptions and preselects the one whose value matches the
		// stored mode. If none matches, current stays empty.
		for (ICommonAirconCtrl.ACSmartMode modes : mAcModes){
			list.add(modes.modeDesc);
			if (modes.modeValue == mCmacSCT.getMode()){
				current = modes.modeDesc;
			}
		}
		item.setDataSource(list).currentValue(current);
		dialogFragment.addItems(item);
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = dialogFragment.getSelectedValue(2);
				// The selected text is mapped back to a mode value by matching descriptions. If no
				// description matches, the stored mode is kept.
				byte mode = mCmacSCT.getMode();
				for (ICommonAirconCtrl.ACSmartMode modes : mAcModes){
					if (SysUtils.Text.equals(str, modes.modeDesc)){
						mode = modes.modeValue;
						break;
					}
				}
				mCmacSCT.setMode(mode);
				refreshMode(mode);
			}
		});
		dialogFragment.show(this);
	}


	/* -------------------- 4.日期重复 -------------------- */
	private void doCfgRepeat() {
		final WeekChoseDialogFragment weekChoseDialogFragment = DialogFactory
				.buildWeekChoseDialog(mCmacSCT.mWeek);

		weekChoseDialogFragment.setTitle(ThemeManager.getString(R.string.cmac_date_repeat));
		weekChoseDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCmacSCT.mWeek = (byte) weekChoseDialogFragment.getWeekValue();
				refreshRepeat();
			}
		});
		weekChoseDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		weekChoseDialogFragment.show(this);
	}


	private void refreshRoomTemp(){
		byte min = mCmacSCT.getMin();
		byte max = mCmacSCT.getMax();
		String str;
		// Shows a range such as "20~24" plus the unit when the bounds differ, and a single
		// temperature description when they are equal.
		if (min != max){
			// x~y°
			str = UiUtils.TempHum.getDisplayTemp(min) + "~"
					+ UiUtils.TempHum.getDisplayTemp(max)
					+ UiUtils.TempHum.getTempUnit();
		}else {
			// x°
			str = UiUtils.TempHum.getCentTempDesc(min);
		}
		mRoomTempData.rightDesc = str;
		mRoomTempData.notifyDataChanged();
	}

	/**
	 * 刷新时间
	 */
	private void refreshTime(){
		byte hourBegin = mCmacSCT.getBeginHour();
		byte hourEnd = mCmacSCT.getEndHour();
		// 00:00~00:00
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.valueOf(hourBegin));
		stringBuilder.append(":00");
		stringBuilder.append("~");
		// An end hour not after the begin hour is shown as the next day. Begin 22 and end 6 give
		// "22:00~", the next-day text, then "6:00". Equal hours also take the next-day label.
		if (hourBegin >= hourEnd){
			stringBuilder.append(ThemeManager.getString(R.string.cmac_next_day));
		}
		stringBuilder.append(String.valueOf(hourEnd));
		stringBuilder.append(":00");
		mTimeData.rightDesc = stringBuilder.toString();
		mTimeData.notifyDataChanged();
	}

	/**
	 * 刷新模式
	 */
	private void refreshMode(byte mode){
		boolean isFound = false;
		// If the list is empty, the row text is left as it was.
		if (!SysUtils.Arrays.isEmpty(mAcModes)) {
			for (ICommonAirconCtrl.ACSmartMode modes : mAcModes){
				if (modes.modeValue == mode){
					mModeData.rightDesc = SysUtils.Text.stringNotNull(modes.modeDesc);
					isFound = true;
					break;
				}
			}
			// An unknown mode falls back to the first listed mode, and that mode is also written
			// into mCmacSCT. The config therefore changes just by being displayed.
			if (!isFound){
				ICommonAirconCtrl.ACSmartMode modes = mAcModes.get(0);
				mCmacSCT.setMode(modes.modeValue);
				mModeData.rightDesc = SysUtils.Text.stringNotNull(modes.modeDesc);
			}
		}
		mModeData.notifyDataChanged();
	}

	/**
	 * 刷新重复
	 */
	private void refreshRepeat(){
		mRepeatData.rightDesc = UiUtils.TimeEnh.getLongWeek(mCmacSCT.mWeek);
		// An empty week description means no repeat days, so the row shows the execute-once text
		// instead.
		if (SysUtils.Text.isEmpty(mRepeatData.rightDesc)){
			mRepeatData.rightDesc = getStringSafely(R.string.cmac_exe_once);
		}
		mRepeatData.notifyDataChanged();
	}

	private void checkAndRestoreSCT(){
		byte minTemp = mCmacSCT.getMin();
		byte maxTemp = mCmacSCT.getMax();
		// Only runs when either bound is outside the device range. It then resets the hours to 9
		// and 18 and the week byte to 0x3E, and builds a band around the midpoint.
		if (minTemp < mMinTemp || minTemp > mMaxTemp || maxTemp < mMinTemp || maxTemp > mMaxTemp){
			mCmacSCT.setBeginHour((byte) 9);
			mCmacSCT.setEndHour((byte) 18);
			mCmacSCT.setWeek((byte) 0x3E);
			float midTemp = (mMaxTemp + mMinTemp) / 2;
			// Each bound steps in toward the midpoint until it fits. With a range of 16 to 30, the
			// midpoint is 23, so the band becomes 21 to 25. With 20 to 22, the midpoint is 21 and
			// the band becomes 20 to 22.
			if ((midTemp - 2) >= mMinTemp){
				mCmacSCT.setMin((byte) (midTemp - 2));
			}else if ((midTemp - 1) >= mMinTemp){
				mCmacSCT.setMin((byte) (midTemp - 1));
			}else if (midTemp >= mMinTemp){
				mCmacSCT.setMin((byte) midTemp);
			}else {
				mCmacSCT.setMin((byte) mMinTemp);
			}
			if ((midTemp + 2) <= mMaxTemp){
				mCmacSCT.setMax((byte) (midTemp + 2));
			}else if ((midTemp + 1) <= mMaxTemp){
				mCmacSCT.setMax((byte) (midTemp + 1));
			}else if (midTemp <= mMaxTemp){
				mCmacSCT.setMax((byte) midTemp);
			}else {
				mCmacSCT.setMax((byte) mMaxTemp);
			}
		}
	}

}
