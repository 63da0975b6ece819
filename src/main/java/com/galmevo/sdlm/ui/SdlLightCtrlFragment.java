/*
 * Drives a gateway-attached light from a full-screen control view. A colour panel sets hue and
 * saturation, a vertical bar sets brightness, and tabs at the bottom toggle power or change the
 * bar. Each path goes through getColorByLight, which combines the panel colour with the bar
 * percentage. It then goes through sendCmd, which passes the result and the fragment's handle to
 * SdlModule.jniSdlLedCtrl. The view's enabled flag also serves as the power state. Event 4 is
 * listened for only between resume and pause, and it re-resolves the device.
 */
package com.galmevo.sdlm.ui;

import android.graphics.Color;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.dev.McbGwSdlDev;
import com.galmevo.sdlm.R;
import com.galmevo.sdlm.SdlModule;
import com.galmevo.view.custom.light.LightControlTabUiAction;
import com.galmevo.view.custom.light.LightControlTabViewAttache;
import com.galmevo.view.custom.light.LightControlView;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.custom.light.LightVerticalSeekBar;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class SdlLightCtrlFragment extends BaseFragment implements LightPanelView.ValueChangeListener,
		LightControlView.CtrlTabViewClickListener, LightVerticalSeekBar.OnProgressChangeListener, KitEventHandler  {
	/**
	 * Action ids carried by the bottom tab attachments and matched in onClickCtrlTab; they only
	 * need to differ from each other.
	 */
	private static final int ACTION_POWER = 0X00000001;     // 电源开关
	private static final int ACTION_LIGHT = 0X00000002;     // 黑暗、白昼
	/**
	 * Spacing handed to spaceInTime, used to thin out commands while the user is still dragging
	 * the panel or the bar.
	 */
	private static final int TIME_SPACE = 300;              // 时间间隔，单位:ms

	/**
	 * Set by initDatas only when the base device is a McbGwSdlDev; initDatas returns false while
	 * it is still null.
	 */
	private McbGwSdlDev mSdlDev;
	private LightControlView mLightView;

	@Override
	protected void initField() {
		// 设置为沉浸式的UI
		setImmerseTitle(true);
	}

	@Override
	protected boolean initDatas() {
		BaseDev dev = getBaseDev();
		if(dev instanceof McbGwSdlDev) {
			mSdlDev = (McbGwSdlDev) dev;
		}
		return mSdlDev != null;
	}

	@Override
	protected void setContent() {
		mLightView = new LightControlView(getContext());
		setContentView(mLightView);
	}

	@Override
	protected void initView() {
		// 设置标题
		setTitle(R.string.sdlm_ctrl_title);
		// 设置标题栏背景色为透明
		getBarHelper().setBarBackground(0);
		// The pop menu button opens the per-point control page for the same handle.
		getBarHelper().addPopMenuButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdlPointCtrlFragment.showThisPage(getContext(), mHandle);
			}
		});
		// 设置顶部和底部边距
		mLightView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
				mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
		
		// 设置颜色值监听
		mLightView.addValueChangeListener(LightPanelView.IDX_RGB, this);
		// 设置底部选项点击监听
		mLightView.setCtrlTabViewClickListener(this);
		// 设置滑动条拖动监听
		mLightView.setOnProgressChangeListener(this);
		
		// 创建底部电源控制
		LightControlTabViewAttache attachePower = new LightControlTabViewAttache(
				R.drawable.bsvw_ic_light_power, ACTION_POWER,
				LightControlTabUiAction.ACTION_ALPHA_CLICK);
		mLightView.addCtrlTabItem(LightControlView.CtrlTab.CENTER, attachePower);
		
		// 创建白昼、黑暗
		LightControlTabViewAttache attacheLight = new LightControlTabViewAttache(
				R.drawable.bsvw_ic_light_value, ACTION_LIGHT,
				LightControlTabUiAction.ACTION_ALPHA_NO_CLICK);
		mLightView.addCtrlTabItem(LightControlView.CtrlTab.LEFT, attacheLight);
		
		// 设置亮度默认值
		mLightView.setProgressValue(100);
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Paired with unRegisterEvent in onCompatPause, so event 4 is only handled while the page
		// is in the resumed state.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onClickCtrlTab(LightControlTabViewAttache attache) {
		CommSoundHelper.getInstance().playSound(7);
		switch (attache.getAction()) {
		case ACTION_POWER:
			// Power is read from the view's enabled flag: a disabled view means off, so this click
			// enables it, shows the brightness bar and sends the current colour, and the next
			// click reverses all three and sends 0.
			boolean isPower = !mLightView.isEnabled();
			mLightView.setProgressVisible(isPower);
			mLightView.setEnabled(isPower);
			// 打开电源
			setPower(isPower);
			break;
		// Only the view is changed in this case; no command is sent directly from here.
		case ACTION_LIGHT:
			// 白昼黑暗切换
			mLightView.setProgressOppos();
			break;
		default:
			break;
		}
	}

	/**
	 * While spaceInTime reports true for the 300 ms window, intermediate panel moves are dropped;
	 * a call with isFinish set always goes through, so the colour where the user lets go is sent.
	 */
	@Override
	public void onValueChange(int idx, int value, boolean isFinish) {
		// 增加间隔时间并进行优化处理
		if (BsLogicUtils.IntervalTime.spaceInTime(TIME_SPACE) && !isFinish) {
			return;
		}
		// 控制颜色
		sendCmd(getColorByLight(value, mLightView.getProgress()));
	}

	/**
	 * Uses the same throttling as onValueChange, but the slide sound plays on every call,
	 * including dropped ones; the panel's current colour is combined with the new brightness.
	 */
	@Override
	public void progressChangeListener(int progress, boolean isFinish) {
		// 播放滑动音效
		CommSoundHelper.getInstance().playSound(8, true, false);
		// 增加间隔时间并进行优化处理
		if (BsLogicUtils.IntervalTime.spaceInTime(TIME_SPACE) && !isFinish) {
			return;
		}
		// 控制颜色
		sendCmd(getColorByLight(mLightView.getLightPanelView().getCurrentValue(), progress));
	}
	
	/**
	 * 打开或关闭电源，打开的时候会根据控制界面的颜色来打开电源。
	 * 
	 * @param isOpen true，打开电源。false，关闭电源。
	 */
	public void setPower(boolean isOpen) {
		// Zero is sent for off, with every channel and alpha cleared, unlike the opaque colours
		// that getColorByLight returns.
		int color = 0;
		if (isOpen) {
			color = getColorByLight(mLightView.getLightPanelView().
					getCurrentValue(), mLightView.getProgress());
		}
		sendCmd(color);
	}
	
	private void sendCmd(int color) {
		// The native return code is only logged, and the UI stays as it is whatever the result.
		int ret = SdlModule.jniSdlLedCtrl(mHandle, color);
		Log.Fragment.d("set rgb =%s ret=%d",
				Integer.toHexString(color), ret);
	}
	
	/**
	 * Scratch buffer shared by every getColorByLight call; its three entries are overwritten each
	 * time.
	 */
	private float[] hsv = new float[]{0.0f, 0.0f, 0.0f};
	
	/**
	 * 在颜色上通过亮度来获取结果。<br>
	 * 即将hsv的Value值替换。
	 * 
	 * @param color 指定颜色。
	 * @param progress 亮度值。
	 */
	public int getColorByLight(int color, float progress) {
		Color.colorToHSV(color, hsv);
		// Progress is a 0 to 100 percentage that becomes the HSV value. For pure red at progress
		// 50, hue 0 and saturation 1 are kept and value becomes 0.5, giving red at half
		// brightness. Alpha is always forced to 255.
		hsv[2] = progress / 100;
		int dstColor = Color.HSVToColor(255, hsv);
		return dstColor;
	}
	
	@Override
	public void onKitEventReceived(int eventId, int errCode, int handle) {
		if (eventId == 4) {
			// Event 4 only re-resolves mSdlDev from the base device; the view and its listeners
			// are left unchanged.
			initDatas();
		}
	}
}
