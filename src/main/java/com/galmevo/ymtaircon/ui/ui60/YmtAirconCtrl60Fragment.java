/*
 * Drives an air-conditioner control page built as a list of a status panel, a slider and control
 * buttons, for two device variants chosen by isXfDev(). initDatas resolves the device and its
 * status object, and onFirstRefreshPageUi builds the list; refreshPageUi later rebuilds it from
 * the same panel, slider and cached button objects. A click first edits the local status copy and
 * redraws, then hands the key to the inherited mCmdHandler, whose ctrl* overrides send device
 * commands. When isXfDev() is true, the slider picks a PM2.5 setting in steps of 5; otherwise it
 * picks a set temperature. SDK events are only registered between resume and pause.
 */
package com.galmevo.ymtaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.dev.YmtAirconDev;
import com.galmevo.ymtaircon.helper.YmtAirconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @功 能： 空调UI界面（主要）
 */
public class YmtAirconCtrl60Fragment extends TmcCtrl60Fragment implements
		ShortcutPowerHelper.ShortcutPowerUiCallBack {

	/**
	 * Custom command keys that are routed through ctrlCustomKey into ctrlCustomKeyCmd.
	 */
	private static final int SF_CTRL_TYPE_ENERGY = 8;
	private static final int SF_CTRL_TYPE_PM25 = 9;

	/**
	 * Stay null when initDatas fails, so every method below depends on initDatas having returned
	 * true.
	 */
	private YmtAirconDev mYmtDev;
	private ClibYmtAirconStat mYmtAirconStat;
	private TmcPanel60Data mPanelData;
	private TmcProgress60Data mProgressData;
	/**
	 * Read in refreshPanel and initOrRefreshCtrlItems without a null check.
	 */
	private ShortcutPowerImpl mShortcutPowerImpl;

	private CommSoundHelper mCommSoundHelper;
	private ShortcutPowerHelper mShortcutPowerHelper;
	//控制按钮
	private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

	@Override
	protected void initField() {
		mCommSoundHelper = CommSoundHelper.getInstance();
		mShortcutPowerHelper = new ShortcutPowerHelper();
		mShortcutPowerHelper.setUiCallBack(this);
		setTitle(R.string.ymac_dev_name_center_air);
	}

	/**
	 * Succeeds only when the handle maps to a KxmAirconDev whose status is non-null; the casts
	 * then assume the device and status are the Ymt subclasses.
	 */
	@Override
	protected boolean initDatas() {
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev != null && dev instanceof KxmAirconDev) {
			KxmAirconDev kxmDev = (KxmAirconDev) dev;
			ClibKxmAirconStat airconStat = kxmDev.getAirconStat();
			if (mShowTitle) {
				mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
			}
			if (airconStat != null) {
				mYmtAirconStat = (ClibYmtAirconStat) airconStat;
				mYmtDev = (YmtAirconDev) kxmDev;
				mShortcutPowerImpl = mYmtDev.getShortcutPowerImpl();
			}

			// The fields are only assigned in the non-null branch, so a null status leaves them
			// unset and this returns false.
			return mYmtDev != null && mYmtAirconStat != null;
		} else {
			return false;
		}
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		//注册SDK事件监听
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		//注销SDK事件监听
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the list once: panel, slider, then buttons; the range limits are set after the first
	 * refresh and stay fixed.
	 */
	@Override
	protected void onFirstRefreshPageUi() {
		super.onFirstRefreshPageUi();
		List<BaseHolderData> list = new ArrayList<>();
		// 构造面板数据
		mPanelData = new TmcPanel60Data();
		refreshPanel();

		if (mYmtDev.isXfDev()) {
			// The panel limit matches the slider range chosen below.
			mPanelData.mLimitMax = 51;
		} else {
			mPanelData.mLimitMax = 35;
		}
		list.add(mPanelData);

		// 构造温度调节进度数据
		mProgressData = new TmcProgress60Data();
		refreshProgress();

		if (mYmtDev.isXfDev()) {
			// With isXfDev() the slider runs 0–51 and each unit is 5 of the PM2.5 setting, so 51
			// maps to 255.
			mProgressData.setLimit(0, 51);
		}else {
			mProgressData.setLimit(5, 35);
		}

		mProgressData.mItemSpanSize = 3;

		// Runs on every slider change. Only user drags send a command, but the panel preview
		// always follows the slider.
		mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
			@Override
			public void onProgress(ColorfulProgressView progressView, float progress, boolean fromUser) {
				if (fromUser) {
					//播放滑条调节音效
					mCommSoundHelper.playSound(4);
					// With isXfDev() the raw slider value is passed on and ctrlPM25 scales it;
					// otherwise key 7 sends the value through ctrlTemp.
					mCmdHandler.onHappened(mYmtDev.isXfDev() ? SF_CTRL_TYPE_PM25 : 7, progress);
				}

				//设置节能模式状态为非开启状态
				mYmtAirconStat.setEnergyCons(false);
                mPanelData.setCurTemp(progress);
				if (mYmtDev.isXfDev()) {
					// Shows the scaled PM2.5 value, e.g. progress 12 gives "60".
					mPanelData.mStatusDesc = String.valueOf((int)(progress * 5.0F));
				}
				mPanelData.notifyDataChanged();
			}
		};
		list.add(mProgressData);

		//控制栏类型
		initOrRefreshCtrlItems(list);

		updateListDatas(list);
	}

	/**
	 * Assumes mOriData is an Integer. Keys blocked for this extType show a toast and play no
	 * sound.
	 */
	@Override
	public void onItemClick(View view, BaseHolderData holderData) {
		int key = (Integer) holderData.mOriData;
		int extType = mYmtDev.getExtType();

		//设备类有可能无风速按钮
		if (key == 6 && extType == 2) {
			// 该类型设备无风速控制
			AlertToast.showAlert(getString(R.string.ymac_alert_no_wind));
			return;
		} else if (key == 5 &&
				(extType == 2
						|| extType == 3)) {
			// 该类型设备没有模式控制
			AlertToast.showAlert(getString(R.string.ymac_alert_no_mode));
			return;
		}

		handleSoundPlay(key);
        
		// Keys of 4096 and above only play the sound; no local change or command follows.
		if (key >= 4096) {
			return;
		}

		//处理本地刷新，界面上有部分功能设备未返回，需要本地刷新后才返回，有部分是控制后等待刷新
		changeLocalDataAndRefreshUi(key, holderData.extraObj);

		mCmdHandler.onHappened(key, holderData.extraObj);
	}

	/**
	 * 根据控制命令修改界面上的本地缓存数据，同时及时刷新UI界面
	 */
	private void changeLocalDataAndRefreshUi(int key, Object extraObj) {
		switch (key) {
			case 5:
				//手动切换到下一个模式
				mYmtAirconStat.setWorkMode(mYmtDev.getModeNext(mYmtAirconStat.getWorkMode()));
				refreshPageUi();
				break;
			case 6:
				//判断不同的设备，使用不同的刷新逻辑
				if (!YmtAirconUtil.getXfSupportPm25(mYmtAirconStat.getRoomPm25())) {
					//手动切换到下一个风速
					byte newSpeed = (byte) (mYmtAirconStat.getFanSpeed() + 1);
					//风速1-3档
					newSpeed = ((newSpeed > 3 || newSpeed <= 0)
							? 1 : newSpeed);
					mYmtAirconStat.setFanSpeed(newSpeed);
					refreshPageUi();
				} else {
					// 支持控制风速时切换到下一档
					if (mYmtAirconStat.isSupportControlWind()) {
						mYmtAirconStat.changeNextSpeed();
						refreshPageUi();
					}
				}
				break;
			case 2:
				// The new on/off is the inverse of the power the device currently reports.
				mYmtAirconStat.setOnoff(!mYmtDev.getPower());
				refreshPageUi();
				break;
			case 7:
				mYmtAirconStat.setEnergyCons(false);
				// extraObj is the slider's Float and is truncated, e.g. 24.7 becomes 24.
				mYmtAirconStat.setSetTemp(((Float) extraObj).byteValue());
				refreshPageUi();
				break;
			case SF_CTRL_TYPE_PM25:
				mYmtAirconStat.setEnergyCons(false);
				mYmtAirconStat.setSettingPm25(((Float) extraObj).shortValue());
				refreshPageUi();
				break;
			case SF_CTRL_TYPE_ENERGY:
                // Toggling on forces a fixed setting: 25 with isXfDev() (slider 5); otherwise 28
                // when workMode is 1 and 16 for any other mode. Toggling off keeps the current
                // setting.
                mYmtAirconStat.setEnergyCons(!mYmtAirconStat.isEnergyCons());
                if (mYmtAirconStat.isEnergyCons()) {
                    // 开启节能时使用固定的设定值
                    if (mYmtDev.isXfDev()) {
                        mYmtAirconStat.setSettingPm25((short) 25);
                    } else {
                        if (mYmtAirconStat.getWorkMode() == 1) {
                            //制冷
                            mYmtAirconStat.setSetTemp((byte)28);
                        }else {
                            mYmtAirconStat.setSetTemp((byte)16);
                        }
                    }
                }
                refreshPageUi();
				break;
			default:
				break;
		}
	}

	@Override
	protected void ctrlPower(Object extraObj) {
		// The value sent is derived from getPower() at the moment of the call.
		mYmtDev.ctrlKxmAircon((byte) 1, (byte) (mYmtDev.getPower() ? 1 : 0));
	}

	@Override
	protected void ctrlTemp(Object extraObj) {
		// Truncates the slider Float to a whole byte, e.g. 26.9 sends 26.
		int temp = (int) ((float) extraObj);
		mYmtDev.ctrlKxmAircon((byte) 3, (byte) temp);
	}

	@Override
	protected void ctrlMode(Object extraObj) {
		// Sends the mode already advanced locally by changeLocalDataAndRefreshUi.
		mYmtDev.ctrlKxmAircon((byte) 2, mYmtAirconStat.getWorkMode());
	}

	@Override
	protected void ctrlWindSpeed(Object extraObj) {
		//支持控制风速的设备才下发风速
		if (mYmtAirconStat.isSupportControlWind()) {
			mYmtDev.ctrlKxmAircon((byte) 4, mYmtAirconStat.getFanSpeed());
		}
	}

	@Override
	protected void ctrlWindDirect(Object extraObj) {

	}

	@Override
	protected void ctrlTimer(Object extraObj) {
		// Timer pages are refused for group control.
		if (isGroupControl()) {
			showAlert(getStringSafely(R.string.bsvw_branch_not_support));
		} else {
			CommTimerListFragment.showThisPage(this, mHandle);
		}
	}

	private void ctrlEnergy() {
		// Sends the flag already toggled locally, as 1 or 0.
		mYmtDev.ctrlKxmAircon((byte) 5, (byte) (mYmtAirconStat.isEnergyCons()
				? 1 : 0));
	}

	private void ctrlPM25(Object extraObj) {
		// Converts slider units back to the PM2.5 setting, e.g. 10 sends 50; the result is
		// narrowed to a byte.
		int temp = (int) ((float) extraObj * 5.0F);
		mYmtDev.ctrlKxmAircon((byte) 7, (byte) temp);
	}

	@Override
	protected void ctrlCustomKey(int type, Object extraObj) {
        ctrlCustomKeyCmd(type, extraObj);
	}

	/**
	 * Claims long presses only for integer keys above 4096 outside group control; everything else
	 * falls through.
	 */
	@Override
	public boolean onItemLongClick(View v, BaseHolderData holderData) {
		if (!(holderData.mOriData instanceof Integer)) {
			return false;
		}

		if (isGroupControl()) {
			return false;
		}
		int key = (int) holderData.mOriData;
		if (key > 4096) {
			//可能会有多个自定义按键，注意自定义按键命令字
			return true;
		}
		return false;
	}

    /**
     * Reuses the same panel, slider and button objects, so the list keeps identity across
     * refreshes.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
		checkDevOffline(mYmtDev);

		List<BaseHolderData> list = new ArrayList<>();

		// 刷新面板数据
		refreshPanel();
		list.add(mPanelData);

		// 刷新温度调节进度数据
		refreshProgress();
		list.add(mProgressData);

		// 功能按钮
		initOrRefreshCtrlItems(list);
		updateListDatas(list);
    }

	private void refreshPanel() {
		// With isXfDev() the panel shows PM2.5 and VOC readings only when the room PM2.5 value
		// passes getXfSupportPm25; otherwise its status text is just the online string.
		if (mYmtDev.isXfDev()) {

			if (YmtAirconUtil.getXfSupportPm25(mYmtAirconStat.getRoomPm25())) {
				mPanelData.setAcRoomTempDesc((int) mYmtAirconStat.getRoomPm25() + ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short));
				mPanelData.setHumDesc((int) mYmtAirconStat.getVocValue() + ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short));
				// The stored setting is divided by 5 to match slider units, e.g. 100 shows as 20.
				mPanelData.setCurTemp(mYmtAirconStat.getSettingPm25() / 5);
				mPanelData.mStatusDesc = String.valueOf(mYmtAirconStat.getSettingPm25());
				mPanelData.mCurTempUnit = ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short);
				mPanelData.mRoomTempRes = R.drawable.ymac_colorful_short_pm;
				mPanelData.mHumRes = R.drawable.ymac_colorful_short_voc;
				mPanelData.setAcRoomTempDesc((int) mYmtAirconStat.getRoomPm25() + ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short));
			}else {
				mPanelData.mStatusDesc = getStringSafely(R.string.bsvw_comm_online);
			}

			mPanelData.setPower(mYmtDev.getPower());
			mPanelData.setAcMode(mYmtAirconStat.getShowMode());
			mPanelData.mModeRes = getCtrlModeIcon(mYmtAirconStat.getWorkMode());
			mPanelData.mModeDesc = getModeDesc(mYmtAirconStat.getWorkMode());
			mPanelData.setAcRoomTemp((int) mYmtDev.getRoomTemp());
		} else {
			mPanelData.setPower(mYmtDev.getPower());
			mPanelData.setCurTemp(mYmtAirconStat.getSetTemp());
			mPanelData.setAcMode(mYmtAirconStat.getShowMode());
			mPanelData.mModeRes = getCtrlModeIcon(mYmtAirconStat.getWorkMode());
			mPanelData.mModeDesc = getModeDesc(mYmtAirconStat.getWorkMode());
			mPanelData.setAcRoomTemp((int) mYmtDev.getRoomTemp());
		}

		// The shortcut helper reports back through updateShortcutTimerUi.
		if (mShortcutPowerImpl.isSupportShortcutPower()) {
			mShortcutPowerHelper.updateShortcutPower(mYmtDev.getPower(), mShortcutPowerImpl);
		}

		//儿童锁
		if (mYmtAirconStat.isChildLock()) {
			mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic_power;
		} else {
			mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic;
		}

		mPanelData.notifyDataChanged();
	}

	private void refreshProgress() {
		if (mYmtDev.isXfDev()) {
			// Same scaling as the panel, so slider and panel agree, e.g. setting 75 becomes 15.
			mProgressData.setAcState(mYmtDev.getPower(), (byte) (mYmtAirconStat.getSettingPm25() / 5), mYmtAirconStat.getShowMode());
		} else {
			mProgressData.setAcState(mYmtDev.getPower(), mYmtAirconStat.getSetTemp(), mYmtAirconStat.getShowMode());
		}
		mProgressData.notifyDataChanged();
	}

	/**
	 * Appends the buttons in a fixed order: shortcut, power, energy, timer, mode, wind.
	 */
	private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
		// 快捷开关
		Tmc60CtrlData d = getCtrlDataFromList(1);
		d.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
		d.setIc(getWkCtrlPanelIc(1));
		list.add(d);

		// 开关
		Tmc60CtrlData powerData = getCtrlDataFromList(2);
		list.add(powerData);

		// 节能
		Tmc60CtrlData energyConsData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
		// Energy shows as active only when the flag is set and the unit is on.
		energyConsData.setAcState(mYmtAirconStat.isEnergyCons() &&
						mYmtAirconStat.isOnoff(),
				mYmtDev.getPower(), false, mYmtAirconStat.getShowMode());
		energyConsData.setIc(R.drawable.kmac_colorful_short_energy);
		list.add(energyConsData);

		// 定时
		Tmc60CtrlData t = getCtrlDataFromList(4);
		t.mEnable = true;
		list.add(t);

		// 模式
		Tmc60CtrlData mData = getCtrlDataFromList(5);
		mData.setAcState(mYmtDev.getPower(), setModeEnable(), false, mYmtAirconStat.getShowMode());
		list.add(mData);

		// 风速
		Tmc60CtrlData wkData = getCtrlDataFromList(6);
		wkData.setAcState(mYmtDev.getPower(), setWindEnable(), false, mYmtAirconStat.getShowMode());
		wkData.setIc(getWkCtrlPanelIc(6));
		list.add(wkData);
	}

	/**
	 * Wind control is off for extType 2 and otherwise follows power.
	 */
	protected boolean setWindEnable() {
		//该类型设备禁止控制风速
		if (mYmtDev.getExtType() == 2) {
			return false;
		}
		return mYmtDev.getPower();
	}

	/**
	 * Mode control is off for extType 2 or 3 and otherwise follows power.
	 */
	protected boolean setModeEnable() {
		//这两类设备的模式都是固定模式，无法控制
		if (mYmtDev.getExtType() == 2 || mYmtDev.getExtType() == 3) {
			return false;
		}
		return mYmtDev.getPower();
	}

	/**
	 * Keeps one holder per key type in mCtrlDatas, so repeated refreshes update the same objects
	 * instead of adding duplicates. A found item is reset to enabled with a fresh icon, and
	 * callers override that afterwards.
	 */
	private Tmc60CtrlData getCtrlDataFromList(int type) {
		// 刷新
		for (Tmc60CtrlData item : mCtrlDatas) {
			if ((int) item.mOriData == type) {
				item.setIc(getWkCtrlPanelIc(type));
				item.notifyDataChanged();
				item.setAcState(mYmtDev.getPower(), true, false, mYmtAirconStat.getShowMode());
				return item;
			}
		}

		// 没命中，新建
		Tmc60CtrlData item = new Tmc60CtrlData();
		// Only power (2) and type 3 receive a long-click listener.
		if (type == 2 || type == 3) {
			item.mItemLongClickListener = this;
		}
		item.mOriData = type;
		item.setIc(getWkCtrlPanelIc(type));
		item.mItemClickListener = this;
		item.setAcState(mYmtDev.getPower(), true, false, mYmtAirconStat.getShowMode());
		mCtrlDatas.add(item);
		return item;
	}

	/**
	 * The icon depends on the key, the power state and the displayed fan speed.
	 */
	private int getWkCtrlPanelIc(int cmd) {
		return getAcCtrlPanelIc(cmd, mYmtDev.getPower(), mYmtAirconStat.getShowFanSpeed());
	}

    /**
     * Unknown modes fall back to the icon for mode 1.
     */
    private int getCtrlModeIcon(byte cmd) {
        int ic;
        switch (cmd) {
            case 1:
                //制冷
                ic = R.drawable.cmac_colorful_short_mode_cold;
                break;
			case 2:
				//热风
				ic = R.drawable.kmac_colorful_short_mode_fan;
				break;
            case 3:
                //热水
                ic = R.drawable.kmac_colorful_short_mode_water;
                break;
            case 4:
                //热水热风
                ic = R.drawable.kmac_colorful_short_mode_hot;
                break;
			case 5:
				//新风模式
				ic = R.drawable.ymac_colorful_short_mode_fresh;
				break;
            default:
                ic = R.drawable.cmac_colorful_short_mode_cold;
                break;
        }
        return ic;
    }

    /**
     * Unknown modes fall back to the text for mode 1, in step with getCtrlModeIcon.
     */
    private String getModeDesc(byte cmd) {
        String desc;
        switch (cmd) {
            case 1:
                //制冷
                desc = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
            case 2:
                //热风
                desc = ThemeManager.getString(R.string.kmac_mode_hot_fan);
                break;
            case 3:
                //热水
                desc = ThemeManager.getString(R.string.kmac_mode_hot_water);
                break;
			case 4:
				//热水热风
				desc = ThemeManager.getString(R.string.kmac_mode_hot_water_fan);
				break;
			case 5:
				//新风模式
				desc = ThemeManager.getString(R.string.ymac_mode_fresh);
				break;
            default:
                desc = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
        }
        return desc;
    }

    /**
     * Other custom types are ignored.
     */
    private void ctrlCustomKeyCmd(int type, Object extraObj) {
        if (type == SF_CTRL_TYPE_ENERGY) {
            ctrlEnergy();
        }else if (type == SF_CTRL_TYPE_PM25) {
            ctrlPM25(extraObj);
        }
    }

    @Override
	public void updateShortcutTimerUi(boolean hasTimer, int leftSec) {
		mPanelData.setAcShortTimer(hasTimer, leftSec);
		mPanelData.notifyDataChanged();
	}

	/**
	 * 处理不同控制命令字的音效播放
	 */
	private void handleSoundPlay(int cmd) {
		//温度控制不在此播放音效
		if (cmd == 2) {
			if (mYmtDev.getPower()) {
				//开关播放，区分开关音效声
				mCommSoundHelper.playSound(2);
			} else {
				//开关播放，区分开关声音
				mCommSoundHelper.playSound(3);
			}
		} else if (cmd != 7) {
			//其他播放通用音效
			mCommSoundHelper.playSound(4);
		}
	}
}
