/*
 * Shortcut page with three buttons that drive the control-box motor: left opens, center stops and
 * right closes. updateDev caches the slave and its status, and reports failure when either is
 * missing. Each button sends a direction code through controlCtrlDjDir and shows a success tip
 * when the call returns 0, or a generic failure tip otherwise. It then re-applies the fixed button
 * images and sizes via refreshDevPageUi.
 */
package com.galmevo.mcbctrlbox.ui;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.shortcut.DevShortcutPlayFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;

/**
 * @Desc 电机快捷控制页面（开、停、关）
 */
public class McbCtrlBoxDevShortMotorFragment extends DevShortcutPlayFragment {

	private McbCtrlBoxSlave mcbCtrlBoxSlave;
	private ClibCtrlBoxStat mStat;
	@ColorInt
	private int mShadowColor;
	
	@Override
	protected boolean updateDev(@NonNull BaseDev mBaseDev) {
		if(mBaseDev instanceof McbCtrlBoxSlave) {
			mcbCtrlBoxSlave = (McbCtrlBoxSlave) mBaseDev;
			mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
		}
		// Both the slave and its status must be available for the page to be usable.
		return mcbCtrlBoxSlave != null && mStat != null;
	}
	
	@Override
	protected void initField() {
		super.initField();
		// Resolved once at init and reused as the shadow for all three buttons.
		mShadowColor = ThemeManager.getColor(BsvwThemeProvider.getProvider().getMainColorShadowColor());
	}
	
	
	@Override
	protected boolean onClickLeft() {
		// Direction code 1 opens the motor. A return of 0 counts as success; any other value shows
		// the failure tip.
		if (mcbCtrlBoxSlave.controlCtrlDjDir((byte) 1) == 0) {
			showShortMsgTips(ThemeManager.getString(R.string.cbox_motor_open));
		} else {
			showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
		}
		refreshDevPageUi();
		// Reports the click as handled whether or not the command succeeded.
		return true;
	}

	@Override
	protected boolean onClickCenter() {
		// Direction code 4 stops the motor.
		if (mcbCtrlBoxSlave.controlCtrlDjDir((byte) 4) == 0) {
			showShortMsgTips(ThemeManager.getString(R.string.cbox_motor_stop));
		} else {
			showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
		}
		refreshDevPageUi();
		return true;
	}

	@Override
	protected boolean onClickRight() {
		// Direction code 2 closes the motor.
		if (mcbCtrlBoxSlave.controlCtrlDjDir((byte) 2) == 0) {
			showShortMsgTips(ThemeManager.getString(R.string.cbox_motor_close));
		} else {
			showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
		}
		refreshDevPageUi();
		return true;
	}

	@Override
	protected void refreshDevPageUi() {
		// 下方按钮进入设备设置
		setControlPageText(getString(R.string.bsvw_tab_device_setting));
		setLeftBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84), ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
		setLeftImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64), ThemeManager.getDimens(R.dimen.fmwk_dimen_64));
		setRightBtnSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_84), ThemeManager.getDimens(R.dimen.fmwk_dimen_84));
		setRightImgSize(ThemeManager.getDimens(R.dimen.fmwk_dimen_64), ThemeManager.getDimens(R.dimen.fmwk_dimen_64));
		setLeftRid(R.drawable.cbox_colorful_short_on, 0, -1);
		setLeftShadowColor(mShadowColor);

		setCenterRid(R.drawable.cbox_colorful_short_pause, 0, -1);
		setCenterShadowColor(mShadowColor);

		setRightRid(R.drawable.cbox_colorful_short_off, 0, -1);
		setRightShadowColor(mShadowColor);
	}
}
