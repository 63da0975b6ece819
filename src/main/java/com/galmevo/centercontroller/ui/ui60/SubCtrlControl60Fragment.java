/*
 * Shows and controls one central air-conditioner sub-controller in the 6.0-style panel. initDatas
 * finds the sub-controller on the host AC controller using the id from the extras, and takes its
 * shortcut-power source and command interface from its concrete type. onFirstRefreshPageUi and
 * refreshPageUi build the same list: a panel row, a temperature slider and six control items, all
 * filled from mSubCtrlDev. A click first changes the local device state and redraws, then hands
 * its type to mCmdHandler. The ctrl overrides then send values read from mSubCtrlDev through
 * mSubCtrlCtrlImpl.
 */
package com.galmevo.centercontroller.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.dev.AcCtrlBranchDev;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.centercontroller.dev.WifiSubCtrlAirconDev;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * '6.0'风格中央空调从控设备控制页面。
 */
public class SubCtrlControl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
	// 从控设备ID
	private byte mId;
	//当前从控设备
	private BaseDev mDev;
	//从控设备
	private AbsSubCtrlDev mSubCtrlDev;
	//主控的状态数据
	private ClibAcCtrlStat mStat;
	//控制从控设备的接口
	private AcCtrlInterface mSubCtrlCtrlImpl;

	/**
	 * Shared singleton instance, used for all key sounds on this page.
	 */
	private CommSoundHelper mCommSoundHelper;
	//面板数据
	private TmcPanel60Data mPanelData;
	//进度数据
	private TmcProgress60Data mProgressData;
	//定义数据集合
	private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
	// 以下实现空调快捷键
	private static final int SF_CTRL_TYPE_SHORTCUT_ON = 8;
	/**
	 * Custom item types 8 and 9 are the shortcut-power on and off items. initOrRefreshCtrlItems
	 * sets the second state flag of at most one of them, depending on current power.
	 */
	private static final int SF_CTRL_TYPE_SHORTCUT_OFF = 9;
	/**
	 * Energy item type; ctrlCustomKeyCmd sends energy level 1 for it.
	 */
	private static final int SF_CTRL_TYPE_ENERGY = 10;
	/**
	 * The helper's UI callback is set in initField and onCompatResume, and cleared in
	 * onCompatPause and onDestroy, so timer updates reach the panel only while the page is
	 * resumed.
	 */
	private ShortcutPowerHelper mShortcutPowerHelper;
	private ShortcutPowerImpl mShortcutPowerImpl;


	@Override
	protected void initField() {
		// Defaults to 0 when the extra is missing; initDatas uses this id to look up the
		// sub-controller.
		mId = mExtra.getByte("ac.k.subctrl.id", (byte) 0);
		mCommSoundHelper = CommSoundHelper.getInstance();
		mShortcutPowerHelper = new ShortcutPowerHelper();
		mShortcutPowerHelper.setUiCallBack(this);
		setTitle(R.string.ctrl_sub_dev_name);
	}

	@Override
	protected boolean initDatas() {
		BranchDev branch = getBranchDev();
		if(branch instanceof AcCtrlBranchDev) {// 如果当前设备为组合设备
			AcCtrlBranchDev devBranch = (AcCtrlBranchDev) branch;
			if(!(devBranch.getPrimeDev() instanceof AbsAcCtrlDev)) {
				return false;
			}
		}else{// 否则直接是单设备，判断是否为空调从控设备
			BaseDev baseDev = getBaseDev();
			if(baseDev instanceof AbsAcCtrlDev) {
				AbsAcCtrlDev dev = (AbsAcCtrlDev) baseDev;
				// mStat is the host controller's status; later code uses it for the slider limits
				// and the brand-specific temperature conversion.
				mDev = dev.getSubCtrlDevById(mId);
				mStat = dev.getAcCtrlStat();
			}
			// Also rejects the case where the host was not an AbsAcCtrlDev, because mDev then
			// stays null.
			if(!(mDev instanceof AbsSubCtrlDev)) {
				return false;
			}
		}
		String name = UiUtils.Dev.getDevShowName(mDev);
		if (SysUtils.Text.isEmpty(name)) {
			name = ThemeManager.getString(R.string.ctrl_sub_dev_name);
		}
		AbsSubCtrlDev dev1 = (AbsSubCtrlDev) mDev;
		if (dev1 != null) {
			mSubCtrlDev = dev1;
			// Every subtype other than McbSubCtrlAirconSlave must be a WifiSubCtrlAirconDev for
			// this cast to succeed.
			if (mSubCtrlDev instanceof McbSubCtrlAirconSlave) {
				mShortcutPowerImpl = ((McbSubCtrlAirconSlave) mSubCtrlDev).getShortcutPowerImpl();
				mSubCtrlCtrlImpl = (McbSubCtrlAirconSlave) dev1;
			} else {
				mShortcutPowerImpl = ((WifiSubCtrlAirconDev) mSubCtrlDev).getShortcutPowerImpl();
				mSubCtrlCtrlImpl = (WifiSubCtrlAirconDev) dev1;
			}
		}
		return mSubCtrlDev != null;
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Only a single-device page registers for event 1408 on mHandle, but onCompatPause
		// unregisters in every case.
		if(!isGroupControl()){
			// 单个设备控制才需要注回调
			ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
					1408);
		}
		mShortcutPowerHelper.setUiCallBack(this);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
		mShortcutPowerHelper.setUiCallBack(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper and then clears its callback, so no timer update arrives after
		// destruction.
		if (mShortcutPowerHelper != null) {
			mShortcutPowerHelper.release();
			mShortcutPowerHelper.setUiCallBack(null);
		}
	}



	@Override
	protected void onFirstRefreshPageUi() {
		super.onFirstRefreshPageUi();
		List<BaseHolderData> datas = new ArrayList<>();
		// 添加第一行
		mPanelData = new TmcPanel60Data();
		// mPanelData must exist before refreshPanel runs, because refreshPanel writes into it; the
		// same holds for mProgressData and refreshProgress.
		refreshPanel();
		datas.add(mPanelData);
		//第二行进度
		mProgressData = new TmcProgress60Data();
		refreshProgress();
		mProgressData.mItemSpanSize = 3;
		mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
			@Override
			public void onProgress(final ColorfulProgressView view, final float progress, final boolean fromUser) {
				// Only a drag by the user plays a sound and sends command type 7 with the float
				// value. A programmatic change still updates the local temperature and the panel.
				// The byte cast truncates, e.g. 25.5 becomes 25.
				if (fromUser) {
					mCommSoundHelper.playSound(4);
					mCmdHandler.onHappened(7, progress);
				}
				mSubCtrlDev.changeLocalTemp((byte) progress);
				mPanelData.setCurTemp(progress);
				mPanelData.notifyDataChanged();
			}
		};
		if(mStat!=null){
			// The brand sets the range: 16–32, 16–30, or 18–29 with fractional display on both the
			// slider and the panel. A non-null mStat with any other brand calls no setLimit, so
			// the slider keeps its own default range. A null mStat gives 16–30.
			if(mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN){
				//大金 0x10-0x20
				mProgressData.setLimit(16,32);
			}else if(mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI){
				//格力
				mProgressData.setLimit(16,30);
			}else if(mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI){
				mProgressData.setLimit(18,29);
				mProgressData.mFloatEnable = true;
				mPanelData.mFloatEnable = true;
			}
		}else{
			//默认
			mProgressData.setLimit(16,30);
		}

		datas.add(mProgressData);
		//初始化或者刷新控制项
		initOrRefreshCtrlItems(datas);
		updateListDatas(datas);
	}

	@Override
	public void onItemClick(View v, BaseHolderData dat) {
		// mOriData holds the item type stored by getCtrlDataFromList.
		int ctrlType = (Integer) dat.mOriData;
		// 先播放按键音
		handleSoundPlay(ctrlType);
		// Types of 4096 and above only play their sound; they change no local state and send no
		// command.
		if(ctrlType>=4096){
			return;
		}
		// The ctrl overrides for power, mode and wind ignore their argument and send whatever
		// mSubCtrlDev holds. The local change must therefore happen before the command is
		// dispatched.
		changeLocalDataAndRefreshUi(ctrlType,dat.extraObj);
		mCmdHandler.onHappened(ctrlType, dat.extraObj);
	}
	//界面预先处理控制逻辑
	private void changeLocalDataAndRefreshUi(int ctrlType,Object data) {
		// Types 8, 9 and 10 have no local pre-change and go straight to the command handler.
		switch (ctrlType){
			case 2:
				mSubCtrlDev.changeNextPower();
				refreshPageUi();
				break;
			case 7:
				mSubCtrlDev.changeLocalTemp((Byte) data);
				break;
			case 5:
				mSubCtrlDev.changeNextMode();
				refreshPageUi();
				break;
			case 6:
				mSubCtrlDev.changeNextWind();
				refreshPageUi();
				break;
		}
	}



	@Override
	protected void ctrlPower(Object data) {
		boolean power = mSubCtrlDev.getPower();
		mSubCtrlCtrlImpl.setPower(power);
	}

	@Override
	protected void ctrlTemp(Object data) {
		// Expects the Float from the slider and maps it to the device value by brand code; this
		// path requires mStat to be non-null.
		float temp = (Float) data;
		byte ctrlTemp = AcCtrlUtilHelper.localToTemp(temp, mStat.getBrandCode());
		mSubCtrlCtrlImpl.setTemp(ctrlTemp);
	}

	@Override
	protected void ctrlMode(Object data) {
		byte mode = mSubCtrlDev.getMode();
		mSubCtrlCtrlImpl.setMode(mode);
	}

	@Override
	protected void ctrlWindSpeed(Object data) {
		byte wind = mSubCtrlDev.getWind();
		mSubCtrlCtrlImpl.setWind(wind);
	}

	// 节能控制
	private void ctrlEnergy() {
		// Writes level 1 on the device directly, with no local UI refresh.
		mSubCtrlDev.setEnergy((byte)1);
	}

	@Override
	protected void ctrlTimer(Object data) {
		// Group control cannot open timers, so an alert is shown instead.
		if(isGroupControl()){
			showAlert(getStringSafely(R.string.bsvw_branch_not_support));
			return;
		}
		CommTimerListFragment.showThisPage(this, mHandle);
	}

	protected void ctrlShortcut() {
		// Passes the current power, so the helper can tell a shortcut-on from a shortcut-off
		// request.
		mShortcutPowerHelper.onHappendShortcutPower(mSubCtrlDev.getPower());
	}
	@Override
	protected void ctrlCustomKey(int customKey, Object data) {
		ctrlCustomKeyCmd(customKey);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		//防呆检测
		checkDevOffline(mDev);
		// A fresh list is built each time, but the item objects are reused from mCtrlDatas.
		List<BaseHolderData> datas = new ArrayList<>();
		refreshPanel();
		datas.add(mPanelData);
		refreshProgress();
		datas.add(mProgressData);
		initOrRefreshCtrlItems(datas);
		updateListDatas(datas);
	}
	private void refreshPanel(){
		mPanelData.setPower(mSubCtrlDev.getPower());
		mPanelData.setCurTemp(mSubCtrlDev.getTemp());
		mPanelData.setAcMode(mSubCtrlDev.getMode());
		mPanelData.setAcRoomTemp(mSubCtrlDev.getRoomTemp());
		// Updates the shortcut timer only when the device supports it; the result comes back
		// through updateShortcutTimerUi.
		if (mShortcutPowerImpl.isSupportShortcutPower()){
			mShortcutPowerHelper.updateShortcutPower(mSubCtrlDev.getPower(), mShortcutPowerImpl);
		}
		mPanelData.notifyDataChanged();
	}
	private void refreshProgress(){
		mProgressData.setAcState(mSubCtrlDev.getPower(), (byte) mSubCtrlDev.getTemp(), mSubCtrlDev.getMode());
		mProgressData.notifyDataChanged();
	}
	private void initOrRefreshCtrlItems(List<BaseHolderData> datas){
		Tmc60CtrlData ctrlData;

		//定时控制项
		ctrlData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_ON);
		// The order of adds sets the item order: shortcut-on, power, energy, shortcut-off, mode,
		// wind. The second flag here is true only when shortcut power is supported and the unit is
		// off; energy, mode and wind set it only while powered on.
		ctrlData.setAcState(mSubCtrlDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() && !mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
		// Replaces the default icon set by getCtrlDataFromList.
		ctrlData.setIc(R.drawable.cmac_ic_ctrl_timer_on);
		datas.add(ctrlData);
		//控制项电源
		ctrlData = getCtrlDataFromList(2);
		datas.add(ctrlData);
		//节能
		ctrlData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
		ctrlData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
		ctrlData.setIc(R.drawable.ctrl_colorful_short_energy);
		datas.add(ctrlData);
		//定时控制项
		ctrlData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_OFF);
		ctrlData.setAcState(mSubCtrlDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() && mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
		ctrlData.setIc(R.drawable.cmac_ic_ctrl_timer_off);
		datas.add(ctrlData);
		//模式
		ctrlData = getCtrlDataFromList(5);
		ctrlData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
		datas.add(ctrlData);
		//风速
		ctrlData = getCtrlDataFromList(6);
		ctrlData.setAcState(mSubCtrlDev.getPower(), mSubCtrlDev.getPower(), false, mSubCtrlDev.getMode());
		ctrlData.setIc(getWindSpeedIc(mSubCtrlDev.getWind()));
		datas.add(ctrlData);
	}

	//拿到控制数据项
	private Tmc60CtrlData getCtrlDataFromList(int type) {
		// Linear search by type. A found item is reset to its default icon and to a true second
		// flag, so callers must apply their specific state afterwards.
		for (Tmc60CtrlData ctrl : mCtrlDatas) {
			if ((Integer) ctrl.mOriData == type) {
				ctrl.setIc(getWkCtrlPanelIc(type));
				ctrl.notifyDataChanged();
				ctrl.setAcState(mSubCtrlDev.getPower(), true, false, mSubCtrlDev.getMode());
				return ctrl;
			}
		}
		Tmc60CtrlData data = new Tmc60CtrlData();
		// Only types 2 and 3 get a long-click listener, and onItemLongClick returns false.
		if (type == 2 || type == 3) {
			data.mItemLongClickListener = this;
		}
		// 将类型放置到数据中，用于区分是什么项目
		data.mOriData = type;
		data.setIc(getWkCtrlPanelIc(type));
		data.mItemClickListener = this;
		data.setAcState(mSubCtrlDev.getPower(), true, false, mSubCtrlDev.getMode());
		mCtrlDatas.add(data);
		return data;
	}


	// 获取空调控制的资源
	private int getWkCtrlPanelIc(int type){
		return getAcCtrlPanelIc(type, mSubCtrlDev.getPower(), mSubCtrlDev.getWind());
	}

	/**
	 * Values 1 to 5 map to specific icons; any other value, including 0, shows the auto icon.
	 */
	private int getWindSpeedIc(byte windSpeed){
		if (windSpeed == 1) {
			return R.drawable.cmac_ic_mode_speed_ic_low;
		} else if (windSpeed == 2) {
			return R.drawable.cmac_ic_mode_speed_ic_midd;
		} else if (windSpeed == 3) {
			return R.drawable.cmac_ic_mode_speed_ic_hight;
		} else if (windSpeed == 4) {
			return R.drawable.ctrl_ic_mode_speed_ic_4;
		} else if (windSpeed == 5) {
			return R.drawable.ctrl_ic_mode_speed_ic_5;
		}
		return  R.drawable.cmac_ic_mode_speed_ic_auto;
	}

	//自定义控制处理
	private void ctrlCustomKeyCmd(int customKey){
		// 10 triggers energy, 8 or 9 trigger the shortcut; other keys do nothing.
		if (customKey == SF_CTRL_TYPE_ENERGY){
			ctrlEnergy();
		}else if (customKey == SF_CTRL_TYPE_SHORTCUT_ON || customKey == SF_CTRL_TYPE_SHORTCUT_OFF){
			//定时控制
			ctrlShortcut();
		}
	}


	@Override
	public void updateShortcutTimerUi(boolean supportShortTimer, int remainTime) {
		// Called by the shortcut helper; it writes the support flag and remaining time into the
		// panel row.
		mPanelData.setAcShortTimer(supportShortTimer, remainTime);
		mPanelData.notifyDataChanged();
	}

	//播放对应的声音
	private void handleSoundPlay(int ctrlType){
		// Runs before power is toggled, so a unit that is on plays sound 2 (turning off) and a
		// unit that is off plays sound 3. Type 7 stays silent here because the slider plays its
		// own sound in onProgress.
		if (ctrlType == 2){
			if (mSubCtrlDev.getPower()){
				//原来是开的，点击变成关
				mCommSoundHelper.playSound(2);
			}else {
				mCommSoundHelper.playSound(3);
			}
		} else if (ctrlType != 7){
			//温度在 滑动过程中不作处理，滑动结束后才会通知进行下发，不要重复播放
			mCommSoundHelper.playSound(4);
		}
	}


	@Override
	public boolean onItemLongClick(View v, BaseHolderData dat) {
		// No long-press action is performed for any item.
		return false;
	}
}
