/*
 * Drives a shortcut screen for one light around a circular progress control. Brightness from 1 to
 * 100 is read from and written to one of the light's brightness interfaces, and the centre button
 * toggles power. initField takes the control helper from the extras and looks up the Rgb, Wc, C
 * and power interfaces. initDatas accepts the page only when power and at least one brightness
 * interface exist. refreshPowerView, shared by the page refresh and the power click, switches the
 * progress control, description, bottom button and shadows between on and off styles.
 */
package com.galmevo.comm.light.ui.shortctrl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightCInterface;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class LightShortFragment extends DevShortProgressFragment {
	/* 控制扩展类 */
	protected LightControlHelper mCtrlHelper;

	/* 设备实例 */
	private ColorfulProgressView mProgressView;
	private LightRgbInterface mRghImpl;
	private LightWcInterface mWcImpl;
	private LightCInterface mCImpl;
	private LightPowerInterface mPowerImpl;

	private BsvwThemeProvider mThemeProvider;

	@Override
	protected void initField() {
		super.initField();
		mThemeProvider = BsvwThemeProvider.getProvider();
		// A missing helper leaves every interface null, so initDatas returns false.
		mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
		if (mCtrlHelper != null) {
			mCtrlHelper.createData();

			mRghImpl = mCtrlHelper.getLightImpl(LightRgbInterface.class);
			mWcImpl = mCtrlHelper.getLightImpl(LightWcInterface.class);
			mCImpl = mCtrlHelper.getLightImpl(LightCInterface.class);
			mPowerImpl = mCtrlHelper.getLightImpl(LightPowerInterface.class);
		}
	}


	@Override
	protected void initProgressParams(ColorfulProgressView progressView) {
		mProgressView = progressView;
		progressView.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low,
				R.drawable.bsvw_colorful_short_light_high);
		progressView.setShaderColors(mThemeProvider.getMainProgressColors());
		progressView.setIconTintColor(ThemeManager.getColor(R.color.short_progress_icon_tint_blue),
				ThemeManager.getColor(R.color.short_progress_icon_tint_white));
		progressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
				R.styleable.CustomTheme_color_text_set, 0xffffffff));
		progressView.setUnableColor(mThemeProvider.getDisableProgressColors());

		// getLightValue returns 0 when no brightness interface exists, which is below the lower
		// limit of 1.
		progressView.setLimit(1, 100);
		progressView.setProgress(getLightValue());

	}

	@Override
	protected boolean initDatas() {
		return mPowerImpl != null && (mRghImpl != null || mWcImpl != null || mCImpl != null);
	}

	@Override
	protected void refreshDevPageUi() {
		// 设置设备名称
		setDevName(mCtrlHelper.getName());
		refreshPowerView();
	}

	@Override
	public void onProgress(ColorfulProgressView view, int progress, boolean isFromUser) {
		// The description follows every progress event, whether it comes from the user or from
		// code.
		setDevDesc(UiUtils.TempHum.getHumDesc((float) progress));
		// The device is written for user drags, or otherwise when spaceInTime(1000L) returns
		// false. The byte cast holds the whole 1 to 100 range.
		if (isFromUser || !BsLogicUtils.IntervalTime.spaceInTime(1000L)) {
			showShortMsgTips(getStringSafely(R.string.bsvw_comm_light) + ' ' + UiUtils.TempHum.getHumDesc((float) progress));
			int ret = setLightValue((byte) progress);
			Log.Fragment.d("belt light=%d, ret=%d", progress, ret);
		}
	}

	@Override
	protected boolean onClickCenter() {
		// Power is toggled from the current reading. The tip and the log read getPower again after
		// the call, so they show whatever state the interface reports then.
		int ret = mPowerImpl.setPower(!mPowerImpl.getPower());
		showShortMsgTips(getStringSafely(mPowerImpl.getPower() ? R.string
				.cmlt_light_power_on : R.string.cmlt_light_power_off));
		refreshPowerView();
		Log.Fragment.d("belt power=%b ret=%d", mPowerImpl.getPower(), ret);
		return true;
	}

	private void refreshPowerView() {
		int mainColor;
		int homeColor;
		int bottomCenterRes;
		if (mPowerImpl.getPower()) {
			mProgressView.setEnabled(true);
			setDevDesc(UiUtils.TempHum.getHumDesc(getLightValue()));
			bottomCenterRes = R.drawable.bsvw_shape_state_round_blue;
			mainColor = mThemeProvider.getColorShadowColor(R.color.shadow_main_light);
			homeColor = mThemeProvider.getColorShadowColor(R.color.shadow_home_light);
		} else {
			bottomCenterRes = BsvwThemeProvider.getProvider().getDisableBtnDrawable();
			mainColor = mThemeProvider.getDisableBtnColor();
			// Both colours go through ThemeManager.getColor below, so each branch stores a colour
			// resource id, not a resolved colour.
			homeColor = R.color.comm_transparent;
			mProgressView.setEnabled(false);
			setDevDesc(getStringSafely(R.string.cmlt_light_power_off));
		}

		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, bottomCenterRes);
		setBottomCenterColorFilter(0xffffffff);
		setShadowColor(ThemeManager.getColor(mainColor));
		setProgressShadowColor(ThemeManager.getColor(homeColor));
	}

	/**
	 * Only the first interface present is written, checked in Rgb, C, Wc order, the same order
	 * getLightValue reads in. The call returns -14 when none exists.
	 */
	private int setLightValue(byte value) {
		if (mRghImpl != null) {
			return mRghImpl.setRgbLight(value);
		} else if (mCImpl != null) {
			return mCImpl.setLightValue(value);
		} else if (mWcImpl != null) {
			return mWcImpl.setColdLight(value);
		}
		return -14;
	}

	/**
	 * Uses the same order as setLightValue, so the progress shows the value it writes; returns 0
	 * when no interface exists.
	 */
	private byte getLightValue() {
		if (mRghImpl != null) {
			return mRghImpl.getRgbLight();
		} else if (mCImpl != null) {
			return mCImpl.getLightValue();
		} else if (mWcImpl != null) {
			return mWcImpl.getColdLight();
		}
		return 0;
	}

	/**
	 *  点击跳转主页面
	 */
	@Override
	protected void onGotoControlPageClick() {
		mCtrlHelper.gotoControlPage(this);
		// The shortcut screen closes once the helper has opened the full control page.
		finish();
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {
		// Every device update is accepted without refreshing anything here.
		return true;
	}
}
