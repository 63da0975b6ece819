/*
 * Supplies the settings list for a multisensor slave and turns taps on it into control commands.
 * initData must succeed first, because it stores the McbMul6Slave that every builder and
 * doCmdAction dereference. provideItemData builds rows in a fixed order and adds gas and noise
 * rows only when the device reports the matching type ids. Click listeners either open
 * McbMul6SettingFragment with a page selector, or pass a CTRL_KEY_* constant and a value to
 * mCmdHandler. doCmdAction maps those constants to device control calls.
 */
package com.galmevo.multisensor6.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.multisensor6.ui.McbMul6SettingFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName   : McbMul6Dev60SettingImpl
 * Description : mul6 60设置数据提供实现类
 */
public class McbMul6Dev60SettingImpl extends Default60DevSettingImpl {
	/**
	 * These keys are the cmd values handed to mCmdHandler.onHappened and matched in doCmdAction; a
	 * key with no case there, such as CTRL_KEY_ALARM_WATER, goes to the superclass.
	 */
	private static final int CTRL_KEY_LED = 1;
	private static final int CTRL_KEY_BODY_SENSOR_FREQ = 2;
	private static final int CTRL_KEY_INDUCTION = 3;
	private static final int CTRL_KEY_ALARM_WATER = 4;
	private static final int CTRL_KEY_ALARM_VIBRATE = 5;
	private static final int CTRL_KEY_ALARM_NOISE = 6;
	/** 人体感应 多种间隔时间，单位秒 */
	private int[] mBodySensorFreqTime = new int[] { 5, 10, 30, 45, 60, 120, 180,
			300, 600, 900 };

	private boolean mLightExpand = false;
	/**
	 * Null until initData succeeds, and set nowhere else.
	 */
	private McbMul6Slave mMcbMul6Slave;

	@Override
	public boolean initData(@NonNull BaseFragment fragment) {
		// Both the superclass setup and the device type must hold; if either fails, false is
		// returned and mMcbMul6Slave stays unset.
		if (super.initData(fragment)) {
			if (mBaseDev instanceof McbMul6Slave) {
				mMcbMul6Slave = (McbMul6Slave) mBaseDev;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean doCmdAction(int cmd, Object arg) {
		// code starts at -1, so an argument of the wrong type skips the device call and returns
		// false; only a device result of 0 counts as success.
		int code = -1;
		switch (cmd) {
		case CTRL_KEY_LED:
			// The LED listener passes a byte local, which arrives boxed as Byte; an Integer with
			// the same value would not match.
			if (arg instanceof Byte) {
				code = mMcbMul6Slave.ctrlLightLedMode((Byte) arg);
				Log.Tools.i("control mul6 sensor led state, result : " + code);
			}
			break;
		case CTRL_KEY_BODY_SENSOR_FREQ:
			// The value is the seconds entry taken from mBodySensorFreqTime by the wheel dialog,
			// boxed as Integer.
			if (arg instanceof Integer) {
				// 人体感应灵敏度 单位秒
				code = mMcbMul6Slave.ctrlBodySensorFreq((Integer) arg);
				Log.Tools.i("control mul6 sensor body sensor freq, result : "
						+ code);
			}
			break;
		case CTRL_KEY_INDUCTION:
			if (arg instanceof Boolean) {
				code = mMcbMul6Slave.ctrlBodyAlarmEnable((Boolean) arg);
				Log.Tools.i("control mul6 sensor body alarm enable, result : "
						+ code);
			}
			break;
		case CTRL_KEY_ALARM_VIBRATE:
			if (arg instanceof Boolean) {
				code = mMcbMul6Slave.ctrlShockAlarmEnable((Boolean) arg);
				Log.Tools.i("control mul6 sensor shock alarm enable, result : "
						+ code);
			}
			break;
		case CTRL_KEY_ALARM_NOISE:
			if (arg instanceof Boolean) {
				code = mMcbMul6Slave.ctrlNoiseAlarmEnable((Boolean) arg);
				Log.Tools.i("control mul6 sensor noise alarm enable, result : "
						+ code);
			}
			break;
		// Unmatched keys return the superclass result directly instead of reaching the final code
		// == 0 test.
		default:
			return super.doCmdAction(cmd, arg);
		}
		return code == 0;
	}

	@Override
	public List<BaseHolderData> provideItemData(Void args) {
		// The order of the add calls is the on-screen order; null builder results are skipped, so
		// unsupported rows leave no gap.
		List<BaseHolderData> itemDataList = new ArrayList<BaseHolderData>();
		// 设备设置标题
		itemDataList.add(buildTitleItem(
				ThemeManager.getString(R.string.bsvw_tab_device_setting), null,
				null));

		// led状态
		BaseHolderData lightData = buildLightModeItem();
		if (lightData != null) {
			itemDataList.add(lightData);
		}

		// 人体感应频率
		SimpleNextData frequency = buildBodySensorFreq();
		if (null != frequency) {
			itemDataList.add(frequency);
		}

		 // 有害气体报警阈值
		SimpleNextData harmful =buildHarmfulItem();
		if(null != harmful) {
			itemDataList.add(harmful);
		}

		 // 噪音报警阈值
		SimpleNextData noise =buildNoiseItem();
		if(null != noise) {
			itemDataList.add(noise);
		}

		// 报警设置标题
		itemDataList.add(buildTitleItem(
				ThemeManager.getString(R.string.mul6_alarm_setting), null, null));
		
		// 振动报警
		SimpleCheckData vibrateAlarm = buildShockCheckItem();
		if (null != vibrateAlarm) {
			itemDataList.add(vibrateAlarm);
		}

		// 噪音报警
		SimpleCheckData noiseAlarm = buildNoiseCheckItem();
		if (null != noiseAlarm) {
			itemDataList.add(noiseAlarm);
		}
		// 人体感应报警
		SimpleCheckData body = buildBodySensorCheckItem();
		if (null != body) {
			itemDataList.add(body);
		}

		 // 有毒气体报警
		SimpleNextData dangerous =buildDangerousCheckItem();
		if(null != dangerous) {
			itemDataList.add(dangerous);
		}

		 // 有害气体报警
		SimpleNextData harmfulCheck =buildHarmfulCheckItem();
		if(null != harmfulCheck) {
			itemDataList.add(harmfulCheck);
		}



		// 设备信息
		itemDataList.addAll(buildCommDevInfoItems(mMcbMul6Slave));

		return itemDataList;
	}

	private SimpleNextData buildHarmfulCheckItem() {
		// Shown when any of type ids 0 to 3 is supported, the same test as buildHarmfulItem, so
		// the harmful threshold row and alarm row appear together.
		if(mMcbMul6Slave.isTypeSupport(0)
				|| mMcbMul6Slave.isTypeSupport(1)
				|| mMcbMul6Slave.isTypeSupport(2)
				|| mMcbMul6Slave.isTypeSupport(3)) {
			return buildNextItem(ThemeManager.getString(R.string.mul6_setting_harmful_gas_alarm),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the detail page with this row's title and selector 2; the rows
							// in this class use the four selectors 1 to 4, one per detail entry.
							McbMul6SettingFragment.showThisPage(mBaseFragment, mHandle, ThemeManager.getString(R.string.mul6_setting_harmful_gas_alarm), 2);
						}
					});
		}
		return null;
	}

	private SimpleNextData buildDangerousCheckItem() {
		// Shown when any of type ids 5, 6 or 7 is supported; it opens the detail page with
		// selector 1.
		if(mMcbMul6Slave.isTypeSupport(6)
				|| mMcbMul6Slave.isTypeSupport(7)
				|| mMcbMul6Slave.isTypeSupport(5)) {
			return buildNextItem(ThemeManager.getString(R.string.mul6_setting_dangerous_gas_alarm),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							McbMul6SettingFragment.showThisPage(mBaseFragment, mHandle, ThemeManager.getString(R.string.mul6_setting_dangerous_gas_alarm), 1);
						}
					});
		}
		return null;
	}

	/** 构建人体感应报警项 */
	private SimpleCheckData buildBodySensorCheckItem() {

		// Unlike the gas and noise rows, this row is always built, with its check state taken from
		// isBodySensorEnable.
		return buildCheckItem(
				ThemeManager.getString(R.string.mul6_setting_induction), null,
				mMcbMul6Slave.isBodySensorEnable(),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without admin permission no command is sent; doRefreshNow redraws from
						// device state instead.
						if (!PermissionManager
								.checkPermission(PermissionLevel.ADMIN)) {
							mCmdHandler.doRefreshNow();
							return;
						}
						// The new state is read from the clicked view; if the view is not a
						// CheckBox, false is sent.
						boolean isChecked = view instanceof CheckBox
								&& ((CheckBox) view).isChecked();
						mCmdHandler.onHappened(CTRL_KEY_INDUCTION, isChecked);
					}
				});

	}

	/** 构建有噪音通用项 */
	private SimpleCheckData buildNoiseCheckItem() {
		// The noise alarm needs type id 4, the same id that gates buildNoiseItem.
		if(mMcbMul6Slave.isTypeSupport(4)) {
			return buildCheckItem(
					ThemeManager.getString(R.string.mul6_setting_noise_alarm), null,
					mMcbMul6Slave.isNoiseEnable(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!PermissionManager
									.checkPermission(PermissionLevel.ADMIN)) {
								mCmdHandler.doRefreshNow();
								return;
							}
							boolean isChecked = v instanceof CheckBox
									&& ((CheckBox) v).isChecked();
							mCmdHandler.onHappened(CTRL_KEY_ALARM_NOISE, isChecked);
						}
					});
		}
		return null;
	}

	/** 构建震动报警项 */
	private SimpleCheckData buildShockCheckItem() {
		// The vibration alarm row has no type check and always appears; it uses the same admin
		// check and refresh as the other check rows.
		return buildCheckItem(
				ThemeManager.getString(R.string.mul6_setting_vibrate_alarm),
				null, mMcbMul6Slave.isShockEnable(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
							mCmdHandler.doRefreshNow();
							return;
						}
						boolean isChecked = v instanceof CheckBox
								&& ((CheckBox) v).isChecked();
						mCmdHandler.onHappened(CTRL_KEY_ALARM_VIBRATE, isChecked);
					}
				});
	}


	private SimpleNextData buildNoiseItem() {
		if(mMcbMul6Slave.isTypeSupport(4)) {
			return buildNextItem(ThemeManager.getString(R.string.mul6_setting_noise_valve),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							McbMul6SettingFragment.showThisPage(mBaseFragment, mHandle, ThemeManager.getString(R.string.mul6_setting_noise_valve), 4);
						}
					});
		}
		return null;
	}

	/** 有害气体阈值选项 */
	private SimpleNextData buildHarmfulItem() {
		if(mMcbMul6Slave.isTypeSupport(0)
				|| mMcbMul6Slave.isTypeSupport(1)
				|| mMcbMul6Slave.isTypeSupport(2)
				|| mMcbMul6Slave.isTypeSupport(3)) {
			return buildNextItem(ThemeManager.getString(R.string.mul6_setting_harmful_alarm_valve),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							McbMul6SettingFragment.showThisPage(mBaseFragment, mHandle, ThemeManager.getString(R.string.mul6_setting_harmful_alarm_valve), 3);
						}
					});
		}
		return null;
	}


	/**
	 * 人体感应频率项构建
	 */
	private SimpleNextData buildBodySensorFreq() {
		// Values under 60 show as seconds and larger ones as whole minutes by integer division: 45
		// gives "45" plus the seconds unit, and 90 gives "1" plus the minutes unit.
		int freq = mMcbMul6Slave.getBodySensorFreq();
		String freqStr;
		if (freq < 60) {
			freqStr = freq
					+ ThemeManager.getString(R.string.fmwk_timeformat_seconds);
		} else {
			freqStr = freq / 60
					+ ThemeManager.getString(R.string.fmwk_timeformat_mins);
		}
		return buildNextItem(
				ThemeManager.getString(R.string.mul6_setting_induction_freq),
				freqStr, bodyFreqListener);
	}

	/**
	 * Built when the object is constructed and shared by each row created in buildBodySensorFreq.
	 */
	private View.OnClickListener bodyFreqListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showBodySensorFreqDialog();
		}
	};

	/** 显示设置人体感应频率时间的弹窗 */
	private void showBodySensorFreqDialog() {
		// The device's current interval chooses the preselected wheel entry; if it is not in
		// mBodySensorFreqTime, defaultTimeIndex stays 0 and 5 seconds is preselected.
		int currFrq = mMcbMul6Slave.getBodySensorFreq();

		List<String> timeList = new ArrayList<String>(
				mBodySensorFreqTime.length);
		int defaultTimeIndex = 0;
		// Labels use the same seconds-or-minutes rule as buildBodySensorFreq, and list positions
		// match array indexes, so a selected position maps straight back to its seconds value.
		for (int i = 0; i < mBodySensorFreqTime.length; i++) {

			if (mBodySensorFreqTime[i] < 60) {
				timeList.add(mBodySensorFreqTime[i]
						+ ThemeManager
								.getString(R.string.fmwk_timeformat_seconds));
			} else {
				timeList.add(mBodySensorFreqTime[i]
						/ 60
						+ ThemeManager
								.getString(R.string.fmwk_timeformat_mins));
			}
			if (mBodySensorFreqTime[i] == currFrq) {
				// 如果找到等于取回来的频率时间，将下标取下来，选中
				defaultTimeIndex = i;
			}
		}
		// 创建一个单列表滚轮选择样式
		WheelDialogFragment dialogFragment;
		// The column is created with key 2, and the confirm handler reads its selection back with
		// the same key.
		WheelDialogFragment.Item item = WheelDialogFragment
				.buildItem(2);
		item.setDataSource(timeList).currentIndex(defaultTimeIndex);
		dialogFragment = DialogFactory.buildWheelDialog(
				ThemeManager.getString(R.string.mul6_setting_induction_freq),
				null);
		dialogFragment.addItems(item);
		// 确定按钮
		dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 单列表取第一项选中项
						int currPosition = dialogFragment
								.getSelectedIndex(2);
						// The bounds check drops a negative or out-of-range selection, so nothing
						// is sent and no local state changes.
						if (currPosition >= 0
								&& currPosition < mBodySensorFreqTime.length) {
							// 控制命令发送数据时间值位秒
							mCmdHandler.onHappened(CTRL_KEY_BODY_SENSOR_FREQ,
									mBodySensorFreqTime[currPosition]);
							// 更新设备数据
							mMcbMul6Slave
									.setBodySensorFreq(mBodySensorFreqTime[currPosition]);
							// The local interval was stored before this refresh, so the row shows
							// the new value at once; it is stored without checking the command's
							// outcome.
							refreshThisDataUi();
						}
					}
				});
		// 取消按钮
		dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
		// 显示
		dialogFragment.show(mBaseFragment);
	}

	// 将设备状态转为字符串描述
	private String parseLightMode(byte mode) {
		// Mode 2 maps to off and 1 to on; any other value, including 0, shows as smart.
		if (mode == 2) {
			return ThemeManager.getString(R.string.mul6_light_off);
		} else if (mode == 1) {
			return ThemeManager.getString(R.string.mul6_light_on);
		}
		return ThemeManager.getString(R.string.mul6_light_smart);
	}

	/**
	 * 构建Led灯状态设置项
	 */
	private BaseHolderData buildLightModeItem() {
		// The mode is captured when the row is built, so the select page preselects from that
		// snapshot; each confirmed choice refreshes the list and rebuilds the row.
		final byte lightMode = mMcbMul6Slave.getLightMode();
		return buildNextItem(ThemeManager.getString(R.string.mul6_light),
				parseLightMode(lightMode), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without admin permission the tap just returns, with no select page and
						// no refresh.
						if (!PermissionManager
								.checkPermission(PermissionLevel.ADMIN)) {
							return;
						}
						List<SimpleCheckEnhData> list = new ArrayList<SimpleCheckEnhData>();
						list.add(buildSelectItem(
								ThemeManager
										.getString(R.string.mul6_light_smart),
								ThemeManager
										.getString(R.string.mul6_light_smart_desc),
								lightMode == 0));
						list.add(buildSelectItem(
								ThemeManager.getString(R.string.mul6_light_on),
								ThemeManager
										.getString(R.string.mul6_light_on_desc),
								lightMode == 1));
						list.add(buildSelectItem(
								ThemeManager.getString(R.string.mul6_light_off),
								ThemeManager
										.getString(R.string.mul6_light_off_desc),
								lightMode == 2));
						showSelectPage(
								ThemeManager.getString(R.string.mul6_light),
								new OnCheckedItemListener() {

									@Override
									public void onChecked(
											@NonNull SimpleCheckEnhData item) {
										byte mode;
										// The mode is recovered by comparing the chosen title with
										// the same localized strings used to build the list; a
										// title that matches none falls back to 0 (smart).
										if (ThemeManager
												.getString(R.string.mul6_light_smart)
												.equals(item.title)) {
											mode = 0;
										} else if (ThemeManager
												.getString(R.string.mul6_light_on)
												.equals(item.title)) {
											mode = 1;
										} else if (ThemeManager
												.getString(R.string.mul6_light_off)
												.equals(item.title)) {
											mode = 2;
										} else {
											mode = 0;
										}
										// The local mode is set before the command and refresh so
										// the row text changes immediately.
										mMcbMul6Slave.setLightMode(mode);
										mCmdHandler.onHappened(CTRL_KEY_LED,
												mode);// 发出控制命令
										refreshThisDataUi();
									}
								}, list);
					}
				});
	}
}
