/*
 * Shortcut panel for one sub-controller under a central air-conditioner controller, driven by the
 * base progress fragment. initField reads the sub-controller id from the extras, and updateDev
 * resolves that id to the sub-device and its control interface. The click and progress callbacks
 * send power, fan and temperature commands through that interface and then update the device's
 * local state. refreshDevPageUi redraws every element from the sub-device's power, mode, wind and
 * temperature, picking icons, backgrounds and shader colours through the helper methods. The click
 * handlers and the refresh use mSubCtrlDev without null checks, so they rely on updateDev having
 * returned true first.
 */
package com.galmevo.centercontroller.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.AbsSubCtrlDev;
import com.galmevo.centercontroller.dev.McbSubCtrlAirconSlave;
import com.galmevo.centercontroller.dev.WifiSubCtrlAirconDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;

public class SubCtrlDevShortFragment extends DevShortProgressFragment {
	/**
	 * Set together with mSubCtrlCtrlImpl in updateDev: the same sub-device object is held both as
	 * its status type and as its command interface.
	 */
	private AbsSubCtrlDev mSubCtrlDev;
	private AcCtrlInterface mSubCtrlCtrlImpl;
	private BaseDev mDev;
	private ClibAcCtrlStat mStat;
	private ColorfulProgressView mProgressView;
	/**
	 * Sub-controller id, read from the extras under the key that SubCtrlTabFragment also passes to
	 * its children; 0 when absent.
	 */
	private byte mId;
	private CommonAirconProvider mProvider = null;

	@Override
	protected void initField() {
		super.initField();

		mId = mExtra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte)0);
		mProvider = CommonAirconProvider.getProvider();
	}

	@Override
	protected void initProgressParams(ColorfulProgressView pv) {
		mProgressView = pv;
		// The track colour comes from the theme attribute, with opaque white when the attribute is
		// missing.
		mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
				R.styleable.CustomTheme_color_text_set, 0xffffffff));
	}

	@Override
	protected boolean updateDev(@NonNull BaseDev dev) {

		// Looks up the sub-device by mId in the central controller and caches the controller's
		// status, which refreshDevPageUi uses to choose the temperature range. The result is true
		// only when both the sub-device and its control interface are set.
		if (dev instanceof AbsAcCtrlDev) {
			AbsAcCtrlDev abs = (AbsAcCtrlDev)dev;
			mDev = abs.getSubCtrlDevById(mId);
			mStat = abs.getAcCtrlStat();

			if (mDev instanceof AbsSubCtrlDev) {
				mSubCtrlDev = (AbsSubCtrlDev)mDev;

				// The control interface is chosen by concrete type: anything that is not an
				// McbSubCtrlAirconSlave is cast to WifiSubCtrlAirconDev.
				if (mSubCtrlDev instanceof McbSubCtrlAirconSlave) {
					mSubCtrlCtrlImpl = (McbSubCtrlAirconSlave)mSubCtrlDev;
				} else {
					mSubCtrlCtrlImpl = (WifiSubCtrlAirconDev)mSubCtrlDev;
				}
			}
		}
		return mSubCtrlDev != null && mSubCtrlCtrlImpl != null;
	}

	@Override
	protected boolean onClickCenter() {
		// Sends the inverse of the current power, and a return of 0 counts as success. The local
		// power is then flipped the same way so that the tip and the redraw show the new state. On
		// failure the base class handles the click.
		int ret = mSubCtrlCtrlImpl.setPower(!mSubCtrlDev.getPower());
		if (ret == 0) {
			mSubCtrlDev.changeLocalPower(!mSubCtrlDev.getPower());
			if (mSubCtrlDev.getPower()) {
				showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
			} else {
				showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
			}
			refreshDevPageUi();
			return true;
		}

		return super.onClickCenter();
	}

	@Override
	protected boolean onClickLeft() {
		// Fan changes need power on; when the device is off, only a tip is shown and the base
		// class handles the click.
		if (mSubCtrlDev.getPower()) {
			int prevWind = mSubCtrlDev.getWind();
			// The local wind is advanced before sending, so getWind yields the value to send. If
			// the command returns non-zero, the saved prevWind is written back and the display
			// returns to the previous speed.
			mSubCtrlDev.changeNextWind();
			int ret = mSubCtrlCtrlImpl.setWind(mSubCtrlDev.getWind());
			if (ret == 0) {
				showShortMsgTips(AcUiUtil.parseWindDesc(mSubCtrlDev.getWind()));
			} else {
				mSubCtrlDev.changeLocalWind((byte) prevWind);
				showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
			}

			refreshDevPageUi();
			return true;
		} else {
			showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		}

		return super.onClickLeft();
	}

	@Override
	protected boolean onClickRight() {
		if (mSubCtrlDev.getPower()) {
			// Energy is set to 1 on the sub-device object rather than through mSubCtrlCtrlImpl, so
			// there is no result to check before the tip.
			mSubCtrlDev.setEnergy((byte) 1);
			showShortMsgTips(ThemeManager.getString(R.string.ctrl_short_all_energy));
			refreshDevPageUi();
			return true;
		} else {
			showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		}
		return super.onClickRight();
	}

	@Override
	protected void refreshDevPageUi() {
		// Temperature limits depend on the brand code in the controller status: for example,
		// TYPE_BRAND_GELI gives 16 to 30 and TYPE_BRAND_DONGZHI gives 18 to 29. A brand code
		// matching none of the three keeps whatever limit the view already had; only a missing
		// status falls back to 16 to 32.
		if (mStat != null) {
			if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
				mProgressView.setLimit(16, 32);
			} else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
				mProgressView.setLimit(16, 30);
			} else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
				mProgressView.setLimit(18, 29);
			}
		} else {
			mProgressView.setLimit(16, 32);
		}

		// When the device is off, the top text shows the power-off string and the bar is disabled,
		// but the progress still follows the stored temperature.
		if (mSubCtrlDev.getPower()) {
			setTopDescText(UiUtils.TempHum.getCentTempDesc(mSubCtrlDev.getTemp()));
			mProgressView.setEnabled(true);
		} else {
			setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
			mProgressView.setEnabled(false);
		}

		mProgressView.setProgress((int) mSubCtrlDev.getTemp());
		setTopIconRid(getModeIconRid(mSubCtrlDev.getMode()));
		setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
		// The left and right buttons are tinted white when on and with the provider's off colour
		// when off. The centre button instead gets the disable background when off, because it
		// passes !power as isDisable.
		setBottomLeftColorFilter(mSubCtrlDev.getPower() ? Color.WHITE : mProvider.getModeOffFilterColor());
		setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mSubCtrlDev.getPower()));
		setBottomCenterColorFilter(mSubCtrlDev.getPower() ? Color.WHITE : UiShareData.sThemeManager.getColor(
				R.styleable.CustomTheme_color_bg_set, 0xffffffff));
		setBottomRightRid(R.drawable.ctrl_shortcut_energy, getBottomBgRid(false));
		setBottomRightColorFilter(!mSubCtrlDev.getPower() ? mProvider.getModeOffFilterColor() : Color.WHITE);
		setProgressShader();
	}

	/**
	 * Maps wind values 0 to 5 to an enabled or disabled icon according to the power state; any
	 * other value returns 0.
	 */
	private int getWindIconRid() {
		int iconRid = 0;
		switch (mSubCtrlDev.getWind()) {
			case 0:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_auto : R.drawable.cmac_colorful_short_wind_auto_disable;
				break;
			case 1:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_low : R.drawable.cmac_colorful_short_wind_low_disable;
				break;
			case 2:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_mid : R.drawable.cmac_colorful_short_wind_mid_disable;
				break;
			case 3:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.cmac_colorful_short_wind_high : R.drawable.cmac_colorful_short_wind_high_disable;
				break;
			case 4:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.ctrl_colorful_short_wind_high : R.drawable.ctrl_colorful_short_wind_high_disable;
				break;
			case 5:
				iconRid = mSubCtrlDev.getPower() ? R.drawable.ctrl_colorful_short_wind_higher : R.drawable.ctrl_colorful_short_wind_higher_disable;
				break;
		}
		return iconRid;
	}

	private void setProgressShader() {
		int[] shaderColors = null;
		// While powered, each mode from 1 to 5 has its own two-colour gradient; when off, the
		// provider's off colours are used.
		if (mSubCtrlDev.getPower()) {
			switch (mSubCtrlDev.getMode()) {
				case 1:
					shaderColors = new int[] {
							ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
							ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
					};
					break;
				case 2:
					shaderColors = new int[] {
							ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
							ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
					};
					break;
				case 3:
					shaderColors = new int[] {
							ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
							ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
					};
					break;
				case 4:
					shaderColors = new int[]{
							ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
							ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
					};
					break;
				case 5:
					shaderColors = new int[] {
							ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
							ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
					};
					break;
			}
		} else {
			shaderColors = mProvider.getModeOffShaderColors();
		}

		// A powered device with a mode outside 1 to 5 leaves shaderColors null, so neither the
		// gradient nor the shadows change and the previous ones stay.
		if (shaderColors != null) {
			mProgressView.setShaderColors(shaderColors);
			int[] unableColor = mProvider.getModeOffShaderColors();
			mProgressView.setUnableColor(unableColor);
			setShadowColor(mProvider.getModeShadowColor(mSubCtrlDev.getPower(), mSubCtrlDev.getMode()));
			setProgressShadowColor(mProvider.getModeProgressShadowColor(mSubCtrlDev.getPower(), mSubCtrlDev.getMode()));
		}
	}

	/**
	 * Returns 0, meaning no resource, when the device is off or the mode is outside 1 to 5.
	 */
	private int getModeIconRid(byte mode){
		int iconRid = 0;
		if (mSubCtrlDev.getPower()) {
			switch (mode) {
				case 1:
					iconRid = R.drawable.cmac_colorful_short_mode_cold;
					break;
				case 2:
					iconRid = R.drawable.cmac_colorful_short_mode_aeration;
					break;
				case 3:
					iconRid = R.drawable.cmac_colorful_short_mode_wind;
					break;
				case 4:
					iconRid = R.drawable.cmac_colorful_short_mode_hot;
					break;
				case 5:
					iconRid = R.drawable.cmac_colorful_short_mode_auto;
					break;
			}
		}
		return iconRid;
	}

	/**
	 * isDisable takes precedence. Otherwise a powered device gets its mode's round shape, or the
	 * disable shape for an unknown mode, and an unpowered device gets the off shape.
	 */
	private int getBottomBgRid(boolean isDisable) {
		int bgRid = 0;
		if (isDisable) {
			bgRid = mProvider.getModeDisableShapeRid();
		} else if (mSubCtrlDev.getPower()) {
			switch (mSubCtrlDev.getMode()) {
				case 1:
					bgRid = R.drawable.cmac_shape_round_mode_cold;
					break;
				case 2:
					bgRid = R.drawable.cmac_shape_round_mode_aref;
					break;
				case 3:
					bgRid = R.drawable.cmac_shape_round_mode_wind;
					break;
				case 4:
					bgRid = R.drawable.cmac_shape_round_mode_hot;
					break;
				case 5:
					bgRid = R.drawable.cmac_shape_round_mode_auto;
					break;
				default:
					bgRid = mProvider.getModeDisableShapeRid();
					break;
			}
		} else {
			bgRid = mProvider.getModeOffShapeRid();
		}

		return bgRid;
	}


	//<editor-fold desc="ColorfulProgressView Listener">
	@Override
	public void onProgress(ColorfulProgressView pv, int progress, boolean isUserTouch) {
		// The top text follows every progress change, but a command is sent only when isUserTouch
		// is true; otherwise only the text updates.
		if (mSubCtrlDev.getPower()) {
			String txt = UiUtils.TempHum.getCentTempDesc(progress);
			setTopDescText(txt);
			if (isUserTouch) {
				// The progress value is sent as a byte. On success it becomes the local
				// temperature and the tip shows the mode description followed by the temperature
				// text. On failure the bar and the text go back to the stored temperature.
				int ret = mSubCtrlCtrlImpl.setTemp((byte)progress);
				if (ret == 0) {
					mSubCtrlDev.changeLocalTemp((byte) progress);
					showShortMsgTips(AcUiUtil.parseModeDesc(mSubCtrlDev.getMode()) + " " + txt);
				} else {
					pv.setProgress((int)mSubCtrlDev.getTemp());
					setTopDescText(UiUtils.TempHum.getCentTempDesc(mSubCtrlDev.getTemp()));
					showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
				}
			}
		} else {
			// While the device is off, any movement of the bar snaps back to the stored
			// temperature.
			pv.setProgress((int)mSubCtrlDev.getTemp());
			showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
		}
	}
	//</editor-fold>

	@Override
	protected void onGotoControlPageClick() {
		// This fragment closes only when the device reports that it opened its control page.
		if (mDev != null && mDev.gotoControlPage(this, true)) {
			finish();
		}
	}
}
