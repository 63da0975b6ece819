/*
 * Starts a found device's upgrade and reports the outcome to the page that opened this one for a
 * result. showThisPage passes the device serial, and a TimeCounter calls timeCallBack on each
 * tick. Ticks from 5 through 179 poll checkUpdateInfo, which starts the upgrade when the device
 * allows it and later detects when it is done. Past 180, handleOverTime shows failure or
 * nothing-to-update. Success returns RESULT_OK after a delay, while Exit or back deletes the
 * device.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgSmartConfigApFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.smartconfig.TimeCounter;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmpgStyle60UpdateFragment extends CmpgStyle60CfgBaseStateFragment
		implements TimeCounter.ITimeCallBack {
	private static final String SF_KEY_SN = "sc.up.key.sn";
	private static final int    SF_WAIT_TIME = 4;

	private boolean   mAutoNextStep;
	private boolean   isUpdating;
	/* Data object */
	private long      mDevSn;
	private WifiDev   mWifiDev;

	private int       mPassTime;
	private int       mSuccessTime;
	private TimeCounter mTimeCounter;

	public static void showThisPage(@NonNull BaseFragment baseFragment, long sn) {
		Bundle bundle = new Bundle();
		bundle.putLong(SF_KEY_SN , sn);
		SimpleActivity.startFragmentForResult(baseFragment,
				CmpgStyle60UpdateFragment.class, bundle, 100);
	}
	@Override
	protected void initField() {
		mTimeCounter = new TimeCounter();
		mTimeCounter.setTimeCallBack(this);
		mDevSn = mExtra.getLong(SF_KEY_SN);
		if (getActivity() != null && getActivity().getWindow() != null) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected boolean initDatas() {
		// Bundle.getLong returns 0 for a missing key, which makes this return false.
		return  mDevSn != 0;
	}

	private boolean refreshData() {
		BaseDev tmpDev = UiShareData.sApiFactory.getDev(mDevSn);
		// A lookup that is not a WifiDev keeps the device found earlier, so this stays true once
		// any tick has found one.
		if (tmpDev instanceof WifiDev) {
			mWifiDev = (WifiDev) tmpDev;
		}
		return mWifiDev != null;
	}

	@Override
	protected void initView() {
		getBarHelper().setTitleBarNewStyle();
		setTitle(getStringSafely(R.string.bsvw_config_dev_update));
		mRootView.setBackgroundDrawable(BsvwThemeProvider.getProvider().getGradientMainDrawable());
		mTimeCounter.start();
		pageStyleCheck();
	}

	private void pageStyleCheck() {
		setStateText(getStringSafely(R.string.bsvw_config_check_update));
		startRcAnim();

		dissmissView();
	}

	private void pageStyleCheckNothing() {
		setStateText(getStringSafely(R.string.bsvw_config_check_nothing));
		stopRcAnim();
		setImgFailed();

		setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_exit)});
	}

	private void pageStyleUpdating() {
		setStateText(getStringSafely(R.string.bsvw_config_dev_updating));
		dissmissView();
	}


	private void pageStyleFailed() {
		setStateText(getStringSafely(R.string.bsvw_config_dev_update_failed));
		stopRcAnim();
		setImgFailed();

		setLinearButton(new String[]{getStringSafely(R.string.bsvw_comm_exit), getStringSafely(R.string.bsvw_config_try_again)});
	}

	private void pageStyleSuccess() {
		setStateText(getStringSafely(R.string.bsvw_config_dev_update_success));
		mTimeCounter.stop();
		stopRcAnim();

		setImgSuccess();
		dissmissView();
		// The guard runs the 2000 ms delayed RESULT_OK finish only once, and it makes
		// onBackPressed swallow back presses in the meantime.
		if (!mAutoNextStep) {
			mAutoNextStep = true;
			showAlert(getStringSafely(R.string.bsvw_config_dev_update_success));
			postDelay(new Runnable() {
				@Override
				public void run() {
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}, 2000);
		}
	}


	private void dissmissView() {
		setLinearButton(null);
	}

	private void tryAgainClickListener() {
		pageStyleCheck();
		mTimeCounter.start();
		isUpdating = false;
	}

	/**
	 *  退出 => 显示失败页, 恢复 wifi 并删除设备
	 */
	private void exitClickListener() {
		CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), 1);
		postFinish();
		ActivityManager.getInstance().findFragment(CmpgSmartConfigApFragment.class);
		restoreWifi();
		UiShareData.sApiFactory.delDev(mDevSn);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimeCounter.stop();
		stopRcAnim();
	}

	private void checkUpdateInfo() {
		if (!refreshData()) {
			return;
		}

		if (isUpdating) {
			// The upgrade counts as done when the device can no longer upgrade and the upgrade
			// manager no longer reports it as upgrading.
			if (mWifiDev.canUpgrade() ||
					ShareData.sUpgradeManager.isWifiDevUpgrading(mWifiDev.getHandle())) {
				return;
			}

			//升级完成的时间
			mSuccessTime = mPassTime;
			// mSuccessTime records the tick, for example 37, and from then on timeCallBack returns
			// early.
			pageStyleSuccess();
		} else {
			if (mWifiDev.canUpgrade()) {
				mWifiDev.upgrade();
				pageStyleUpdating();
				isUpdating = true;
			}
		}
	}

	private void handleOverTime() {
		if (isUpdating) {
			pageStyleFailed();
			mTimeCounter.stop();
		} else {
			pageStyleCheckNothing();
		}
	}

	@Override
	public void timeCallBack(int time) {
		this.mPassTime = time;
		if (mSuccessTime != 0) {
			// 显示成功页后面的事件全部屏蔽
			return;
		}

		// At tick 4 the page resets to the checking state, and polling begins at tick 5.
		if (time == SF_WAIT_TIME) {
			pageStyleCheck();
		}

		if (time > SF_WAIT_TIME && time < 180) {
			checkUpdateInfo();
		}

		// isFinishing keeps the timeout from updating a page that is already closing.
		if (time > 180 && !isFinishing()) {
			handleOverTime();
		}
	}


	private void restoreWifi() {
		if (SysUtils.Net.isWifiApEnabled()) {
			SysUtils.Net.closeWiFiAp();
			// Wi-Fi is opened 1000 ms after the hotspot is closed; without a hotspot it opens at
			// once.
			postDelay(new Runnable() {
				@Override
				public void run() {
					SysUtils.Net.openWiFi();
				}
			}, 1000);
		} else {
			SysUtils.Net.openWiFi();
		}
	}

	@Override
	public boolean onBackPressed() {
		if (mAutoNextStep) {
			return true;
		}
		// Leaving by back deletes the device, as Exit does, unless a success finish is pending.
		UiShareData.sApiFactory.delDev(mDevSn);
		return super.onBackPressed();
	}

	@Override
	public void onItemClick(SepLinearView parentView, String itemContent, int index) {
		// Buttons are matched by the label text that setLinearButton set.
		if (getStringSafely(R.string.bsvw_comm_exit).equals(itemContent)) {
			exitClickListener();
		} else if (getStringSafely(R.string.bsvw_config_try_again).equals(itemContent)) {
			tryAgainClickListener();
		}
	}
}
