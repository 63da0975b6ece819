/*
 * Runs the air-conditioner page of the infrared remote. Button clicks edit one QswControlAcParam
 * state object, refreshUi redraws a mock LCD from it, and a CommCmdHandler later passes the whole
 * state to native code to try or send the IR code. The device's support flags decide which extra
 * toggle keys are built and which optional states get defaults on load or are zeroed after each
 * send. State is loaded per device serial and IR id in setActionNormal and saved back on detach
 * and page-save, so updateIrtDev must supply a device before either runs. A power value of 1 means
 * off.
 */
package com.galmevo.qswhirt.ui.ctrl.pager;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.QswControlAcParam;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.qswhirt.ui.helper.IcTxvViewGroupHelper;
import com.galmevo.qswhirt.ui.helper.QswIrtStoreHelper;
import com.galmevo.qswhirt.ui.holder.ExtraButtonData;
import com.galmevo.qswhirt.ui.key.CmdExtKeyData;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;
import com.galmevo.view.GroupHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.List;

/**
 * @desc : 红外设备智控 - 空调类型选项页面
 */
public class AcPagerViewContainer extends BasePagerViewContainer implements IndexButtonListener {
	/**
	 * Used both as the bind-value slot read by getBindValue and as the key id given to the
	 * external click listener and to the command handler.
	 */
	private static final int KEY_CMD = 0;
	/**
	 * Main key groups. onLocalIndexClick tells them apart by identity, so each must be the
	 * instance registered as listener in initView.
	 */
	private IcTxvViewGroupHelper mGcMode;
	private IcTxvViewGroupHelper mGcTempUp;
	private IcTxvViewGroupHelper mGcTempDown;
	private IcTxvViewGroupHelper mGcPower;
	private IcTxvViewGroupHelper mGcModeHot;
	private IcTxvViewGroupHelper mGcModeCold;
	private IcTxvViewGroupHelper mGcWind;
	private IcTxvViewGroupHelper mGcDirect;
	private IcTxvViewGroupHelper mGcFan;
	private IcTxvViewGroupHelper mGcTimer;
	private IcTxvViewGroupHelper mGcSleep;

	/**
	 * Mock LCD views redrawn from mAcParam by refreshUi; the whole group is hidden while the unit
	 * is off.
	 */
	private GroupHelper mLcdGroup;
	private TextView mLcdTvTemp;
	private ImageView mLcdIvMode;
	private ImageView mLcdIvWind;
	private ImageView mLcdIvDirect;
	private ImageView mLcdIvFan;
	private ImageView mLcdIvSleep;
	private ImageView mLcdIvTimer;

	/**
	 * The one mutable state shared by the click handlers, the command handler and the store;
	 * setActionNormal replaces it with the stored copy.
	 */
	private QswControlAcParam mAcParam;

	/**
	 * JNI class name of the param type, passed with it to both native calls.
	 */
	private String mClsName;
	private ClibQswIrt mIrt;
	private QswIrtDev mIrtDev;

	private CommCmdHandler mCmdHandler = new CommCmdHandler() {
		@Override
		protected void doRefresh() { }

		@Override
		protected void doAction(int deadline, boolean isAck, Object ext) {
			if (isActionMatch()) {
				// In match mode the state is tried against the IR id mIrd; otherwise it is sent to
				// the device id mDid with a last argument of 0. The mapped result is only logged,
				// so a failed send leaves the state as it was.
				int tryRs = QswIrtInfo.jniQswTryAcIr(mHandle, mIrd, mClsName, mAcParam);
				int ret = KitRs.clibRsMap(tryRs);
				Log.Fragment.d("doSendTryAcId rId=%d, ret=%d", mIrd, ret);
			} else {
				int sendRs = QswIrtInfo.jniQswSendAcIr(mHandle, mDid, mClsName, mAcParam, 0);
				int ret = KitRs.clibRsMap(sendRs);
				Log.Fragment.d("doSendAcIr did=%d, ret=%d", mDid, ret);
			}

			// 发送后重置按键，并清除设备不支持的状态
			mAcParam.setKeyCode((byte) 1);
			// The power-on path in onLocalIndexClick sets no key code, so after a send it goes out
			// with this 1.
			if (mIrt != null) {
				if(!ClibQswIrt.isSupportStat(mIrt.mSupportDisplay)) {
					mAcParam.setDisplay((byte) 0);
				}
				if (!ClibQswIrt.isSupportStat(mIrt.mSupportSleep)) {
					mAcParam.setSleep((byte) 0);
				}
				if (!ClibQswIrt.isSupportStat(mIrt.mSupportForce)) {
					mAcParam.setForce((byte) 0);
				}
				if (!ClibQswIrt.isSupportStat(mIrt.mSupportEco)) {
					mAcParam.setEco((byte) 0);
				}
				if (!ClibQswIrt.isSupportStat(mIrt.mSupportHeatType)) {
					mAcParam.setHeatType((byte) 0);
				}
			}
		}
	};

	/**
	 * Starts from the library default so initView can draw before setActionNormal loads a stored
	 * state; also sets the handler's command delay to 200 ms.
	 */
	AcPagerViewContainer() {
		mAcParam = QswControlAcParam.buildDefStatus();
		mClsName = JniUtil.toJniClassName(QswControlAcParam.class);
		mCmdHandler.setCmdDelayMs(200);
	}

	@Override
	public void updateIrtDev(QswIrtDev irtDev) {
		super.updateIrtDev(irtDev);
		// A null device is ignored, and a failed lookup by getDid keeps the previous mIrt rather
		// than clearing it.
		if (irtDev != null) {
			mIrtDev = irtDev;
			ClibQswIrt irt = irtDev.findIrtById(getDid());
			if (irt != null) {
				mIrt = irt;
			}
		}
	}

	@Override
	public void setActionNormal(byte did, byte subIrd) {
		super.setActionNormal(did, subIrd);

		// mIrtDev is dereferenced without a check, so updateIrtDev with a non-null device must
		// come first. If the lookup fails, mIrd is left as the superclass call set it, and that id
		// keys the stored state.
		mIrt = mIrtDev.findIrtById(did);
		if (mIrt != null) {
			mIrd = mIrt.getDevIrtId();
		}
		mAcParam = QswIrtStoreHelper.getInstance().takeLocalAcStatus(mIrtDev.getSn(), mIrd);

		// 状态未设置且设备支持时，给出默认状态
		if (mIrt != null) {
			// 0 means unset. Example: a stored eco of 0 on a device whose eco flag passes
			// isSupportStat becomes 2, which the eco toggle shows as unselected.
			if (mAcParam.getDisplay() == 0 &&
					ClibQswIrt.isSupportStat(mIrt.mSupportDisplay)) {
				mAcParam.setDisplay((byte) 1);
			}
			if (mAcParam.getSleep() == 0 &&
					ClibQswIrt.isSupportStat(mIrt.mSupportSleep)) {
				mAcParam.setSleep((byte) 1);
			}
			if (mAcParam.getForce() == 0 &&
					ClibQswIrt.isSupportStat(mIrt.mSupportForce)) {
				mAcParam.setForce((byte) 2);
			}
			if (mAcParam.getEco() == 0 &&
					ClibQswIrt.isSupportStat(mIrt.mSupportEco)) {
				mAcParam.setEco((byte) 2);
			}
			if (mAcParam.getHeatType() == 0 &&
					ClibQswIrt.isSupportStat(mIrt.mSupportHeatType)) {
				mAcParam.setHeatType((byte) 2);
			}
		}
	}

	@Override
    int getLayoutId() {
		return R.layout.wfir_layout_page_ac;
	}

	@Override
	public void detachFrom(ViewGroup group) {
		super.detachFrom(group);
		// Saved under the same serial and mIrd that setActionNormal loads from, so the page
		// reopens with the last state.
		QswIrtStoreHelper.getInstance().saveLastAcStatus(mIrtDev.getSn(), mIrd, mAcParam);
	}

	@Override
	public void onSavePageStatus() {
		super.onSavePageStatus();
		// Same save as detachFrom, so the state persists without detaching.
		QswIrtStoreHelper.getInstance().saveLastAcStatus(mIrtDev.getSn(), mIrd, mAcParam);
	}

	@Override
	void initView() {
		mGcMode = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode));
		mGcTempUp = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_temp_up));
		mGcTempDown = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_temp_down));
		mGcPower = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_power));
		mGcModeHot = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode_hot));
		mGcModeCold = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_mode_cold));
		mGcWind = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_wind));
		mGcDirect = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_direct));
		mGcFan = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_fan));
		mGcTimer = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_timer));
		mGcSleep = new IcTxvViewGroupHelper(findViewById(R.id.wfir_ac_sleep));

		// The temperature and hot/cold keys carry a value in the KEY_CMD slot: +1 or -1 is added
		// to the temperature index, while 1 or 0 is written straight to mode.
		mGcPower.setOnclickListener(this).setTvStr(getString(R.string.wfir_power))
				.setIcRes(R.drawable.wfir_ic_power).setImageTint(Color.RED);
        mGcTempUp.setOnclickListener(this).setIcRes(R.drawable.wfir_ic_add).bindValue(KEY_CMD, +1);
        mGcTempDown.setOnclickListener(this).setIcRes(R.drawable.wfir_ic_sub).bindValue(KEY_CMD, -1);
        mGcMode.setOnclickListener(this).setTvStr(getString(R.string.wfir_mode)).setIcRes(R.drawable.wfir_ic_mode);
        mGcModeHot.setOnclickListener(this).setTvStr(getString(R.string.wfir_mode_hot))
                .setIcRes(R.drawable.wfir_ic_mode_hot).bindValue(KEY_CMD, 1);
        mGcModeCold.setOnclickListener(this).setTvStr(getString(R.string.wfir_mode_cold))
                .setIcRes(R.drawable.wfir_ic_cold).bindValue(KEY_CMD, 0);
        mGcWind.setOnclickListener(this).setTvStr(getString(R.string.wfir_wind)).setIcRes(R.drawable.wfir_ic_wind);
        mGcDirect.setOnclickListener(this).setTvStr(getString(R.string.wfir_direct)).setIcRes(R.drawable.wfir_ic_direct);
        mGcFan.setOnclickListener(this).setTvStr(getString(R.string.wfir_fan)).setIcRes(R.drawable.wfir_ic_fan);
        mGcTimer.setOnclickListener(this).setTvStr(getString(R.string.wfir_timer)).setIcRes(R.drawable.wfir_ic_time);
        mGcSleep.setOnclickListener(this).setTvStr(getString(R.string.wfir_sleep)).setIcRes(R.drawable.wfir_ic_sleep);

        Group lcdGroup = (Group) findViewById(R.id.wfir_ac_lcd_group);
		mLcdGroup = new GroupHelper(lcdGroup);
		mLcdTvTemp = (TextView) findViewById(R.id.wfir_ac_lcd_temp);
		mLcdIvMode = (ImageView) findViewById(R.id.wfir_ac_lcd_mode);
		mLcdIvWind = (ImageView) findViewById(R.id.wfir_ac_lcd_wind);
		mLcdIvDirect = (ImageView) findViewById(R.id.wfir_ac_lcd_direct);
		mLcdIvFan = (ImageView) findViewById(R.id.wfir_ac_lcd_fan);
		mLcdIvTimer = (ImageView) findViewById(R.id.wfir_ac_lcd_time);
		mLcdIvSleep = (ImageView) findViewById(R.id.wfir_ac_lcd_sleep);

		// Needs mAcParam to be non-null, which the constructor ensures.
		refreshUi();
	}

	@Override
	public String getCategoryName() {
		return ThemeManager.getString(R.string.wfir_type_ac);
	}

	@Override
	public byte getCategoryId() {
		// Also the filter in buildExtHoldDatas: only devices reporting category 1 get AC extra
		// keys.
		return 1;
	}

	@Override
	public boolean isSupportLearnKey() {
		return false;
	}

	@Override
	public void onLocalIndexClick(IndexButton btn, int idx) {
		// 关机状态下，按任意键都先开机
		if (mAcParam.getPower() == 1) {
			// This press only sets power to 0 and sends, skipping the key's own action. For
			// example, temperature up while off turns the unit on at the old temperature.
			mAcParam.setPower((byte) 0);
			refreshUi();
			doSendCmd();
			return;
		}

		// Each branch sets the key code sent with the state: 2 mode, 1 power, 3 up, 4 down, 5 fan,
		// 6 wind, 7 direct.
		if (btn == mGcModeHot || btn == mGcModeCold) {
			mAcParam.setKeyCode((byte) 2);
			mAcParam.setMode((byte) btn.getBindValue(KEY_CMD));
		} else if (btn == mGcPower) {
			mAcParam.setKeyCode((byte) 1);
			if (mAcParam.getPower() == 0) {
				mAcParam.setPower((byte) 1);
			} else {
				mAcParam.setPower((byte) 0);
			}
		} else if (btn == mGcTempDown || btn == mGcTempUp) {
            mAcParam.setKeyCode(btn == mGcTempDown ? (byte) 4 : (byte) 3);
			// The byte sum can leave the range. At 14 up gives 15, and at 0 down gives -1;
			// sideValue clamps these to 14 and 0.
			byte tmp = (byte) (mAcParam.getTemp() + btn.getBindValue(KEY_CMD));
            mAcParam.setTemp(sideValue(tmp, (byte) 0, (byte) 14));
		} else if (btn == mGcWind) {
			// The wind and direct keys change no value. They flip which LCD icon is shown and send
			// key 6 or 7.
			mAcParam.setChangeWindDirect(false);
			mAcParam.setKeyCode((byte) 6);
		} else if (btn == mGcDirect) {
			mAcParam.setChangeWindDirect(true);
			mAcParam.setKeyCode((byte) 7);
		} else if (btn == mGcFan) {
			mAcParam.setKeyCode((byte) 5);
			// Fan speed wraps over 0..3: from 3, the sum 4 becomes 0.
			byte tmp = (byte) (mAcParam.getWindSpeed() + 1);
			mAcParam.setWindSpeed(roundValue(tmp, (byte) 0, (byte) 3));
		} else if (btn == mGcTimer) {
			// 设备不支持该该操作，所以非可点击状态
		} else if (btn == mGcSleep) {
			// 设备不支持该该操作，所以非可点击状态
		} else if (btn == mGcMode) {
			mAcParam.setKeyCode((byte) 2);
			// Mode cycles over 0..4: from 4, the sum 5 becomes 0. The hot and cold keys write 1
			// and 0 into the same range.
			byte tmp = (byte) (mAcParam.getMode() + 1);
			mAcParam.setMode(roundValue(tmp, (byte) 0, (byte) 4));
		}

		// The timer and sleep keys also reach this point and send with the current key code.
		refreshUi();
		doSendCmd();
	}

	@Override
	public void onLocalExtKeyClick(@NonNull BaseHolderData data) {
		// Extra keys do nothing in match mode. While the unit is off they only show a toast and do
		// not turn it on.
		if (isActionMatch()) {
			return;
		}
		if (!(data instanceof ExtraButtonData) || !(data.mOriData instanceof CmdExtKeyData)) {
			return;
		}
		// 空调未打开（处于关机状态），不响应 extra 按键
		if (mAcParam.getPower() == 1) {
			AlertToast.showAlertCenter(ThemeManager.getString(R.string.wfir_ac_off_power_remind));
			return;
		}

		this.mAcParam.setKeyCode((byte) 1);
		// Keys ending in 0 are built for devices whose flag fails isSupportStat and write a fixed
		// value (1 for sleep, 2 otherwise). Keys ending in 1 flip between 1 and 2.
		switch (((CmdExtKeyData) data.mOriData).getKey()) {
			case 10:
				mAcParam.setSleep((byte) 1);
				break;
			case 11:
				mAcParam.setSleep(mAcParam.getSleep() != 2
						? (byte) 2
						: (byte) 1);
				break;
			case 20:
				mAcParam.setDisplay((byte) 2);
				break;
			case 21:
				mAcParam.setDisplay(mAcParam.getDisplay() == 1
						? (byte) 2
						: (byte) 1);
				break;
			case 30:
				mAcParam.setForce((byte) 2);
				break;
			case 31:
				mAcParam.setForce(mAcParam.getForce() == 1
						? (byte) 2
						: (byte) 1);
				break;
			case 40:
				mAcParam.setEco((byte) 2);
				break;
			case 41:
				mAcParam.setEco(mAcParam.getEco() == 1
						? (byte) 2
						: (byte) 1);
				break;
			case 50:
				mAcParam.setHeatType((byte) 2);
				break;
			case 51:
				mAcParam.setHeatType(mAcParam.getHeatType() == 1
						? (byte) 2
						: (byte) 1);
				break;
			default:
				// An unknown key sends nothing, leaving the key code at 1.
				return;
		}
		doSendCmd();
		// The chip's selection is read from mAcParam, which this method has already updated.
		refreshExtKeyUiData(data);
	}

	@Override
	public void refreshExtKeyUiData(@NonNull BaseHolderData data) {
		super.refreshExtKeyUiData(data);
		// Only the five toggle keys (11, 21, 31, 41, 51) get a selected state; fixed-value keys
		// keep what the superclass set.
		if (!(data instanceof ExtraButtonData)) {
			return;
		}
		// 由于都是双态按钮，故使用 mSelected 来表示状态
		if (data.mOriData instanceof CmdExtKeyData) {
			CmdExtKeyData tmp = (CmdExtKeyData) data.mOriData;
			// Sleep counts as selected at 2, the others at 1. Example: display 1 is selected;
			// pressing 21 makes it 2 and unselected.
			if (tmp.isKey(21)) {
				((ExtraButtonData) data).mSelected = mAcParam.getDisplay() == 1;
				data.notifyDataChanged();
			} else if (tmp.isKey(11)) {
				((ExtraButtonData) data).mSelected = mAcParam.getSleep() == 2;
				data.notifyDataChanged();
			} else if (tmp.isKey(31)) {
				((ExtraButtonData) data).mSelected = mAcParam.getForce() == 1;
				data.notifyDataChanged();
			} else if (tmp.isKey(41)) {
				((ExtraButtonData) data).mSelected = mAcParam.getEco() == 1;
				data.notifyDataChanged();
			} else if (tmp.isKey(51)) {
				((ExtraButtonData) data).mSelected = mAcParam.getHeatType()  == 1;
				data.notifyDataChanged();
			}
		}
	}

	@Override
	public String getLearnKeyName(byte keyId) {
		return "";
	}

	@Override
	void setViewToMatchStat() {
	}

	@Override
	public boolean hasExtKey() {
		// Uses the same nonzero-flag test that buildExtHoldDatas applies per key; false until an
		// mIrt has been found.
		return mIrt == null ? false : (mIrt.mSupportDisplay != 0 || mIrt.mSupportSleep != 0 ||
				mIrt.mSupportForce != 0 || mIrt.mSupportEco != 0 ||
				mIrt.mSupportHeatType != 0);
	}

	@Override
	public void buildExtHoldDatas(@NonNull List<ExtraButtonData> list, @NonNull ClibQswIrt irt) {
		// Works from the irt argument, not mIrt, but each chip's selection is read from the
		// current mAcParam.
		boolean isOK = irt.getCategoryId() == getCategoryId();
		if (!isOK) {
			return;
		}
		// Buttons are appended in the order sleep, display, force, eco, heat type. A flag of 0
		// omits the button, and isSupportStat picks the toggle key over the fixed one.
		if (irt.mSupportSleep != 0) {
			ExtraButtonData sleepOffKey = new ExtraButtonData();
			sleepOffKey.mDesc = ThemeManager.getString(R.string.wfir_sleep);
			sleepOffKey.mOriData = new CmdExtKeyData(
					ClibQswIrt.isSupportStat(irt.mSupportSleep) ? 11 : 10);
			refreshExtKeyUiData(sleepOffKey);
			list.add(sleepOffKey);
		}

		if (irt.mSupportDisplay != 0) {
			ExtraButtonData displayOffKey = new ExtraButtonData();
			displayOffKey.mDesc = ThemeManager.getString(R.string.wfir_ac_display);
			displayOffKey.mOriData = new CmdExtKeyData(
					ClibQswIrt.isSupportStat(irt.mSupportDisplay) ? 21 : 20);
			refreshExtKeyUiData(displayOffKey);
			list.add(displayOffKey);
		}

		if (irt.mSupportForce != 0) {
			ExtraButtonData forceOffKey = new ExtraButtonData();
			forceOffKey.mDesc = ThemeManager.getString(R.string.wfir_super);
			forceOffKey.mOriData = new CmdExtKeyData(
					ClibQswIrt.isSupportStat(irt.mSupportForce) ? 31 : 30);
			refreshExtKeyUiData(forceOffKey);
			list.add(forceOffKey);
		}

		if (irt.mSupportEco != 0) {
			ExtraButtonData ecoOffKey = new ExtraButtonData();
			ecoOffKey.mDesc = ThemeManager.getString(R.string.wfir_eco);
			ecoOffKey.mOriData = new CmdExtKeyData(
					ClibQswIrt.isSupportStat(irt.mSupportEco) ? 41 : 40);
			refreshExtKeyUiData(ecoOffKey);
			list.add(ecoOffKey);
		}

		if (irt.mSupportHeatType != 0) {
			ExtraButtonData heatOffKey = new ExtraButtonData();
			heatOffKey.mDesc = ThemeManager.getString(R.string.wfir_ac_heat);
			heatOffKey.mOriData = new CmdExtKeyData(
					ClibQswIrt.isSupportStat(irt.mSupportHeatType) ? 51 : 50);
			refreshExtKeyUiData(heatOffKey);
			list.add(heatOffKey);
		}
	}

	private void doSendCmd() {
		Log.Fragment.d("handle=%d, param=%s", mHandle, mAcParam.toString());
		// 允许外部处理的按键
		if ((mClickListener != null
				&& mClickListener.onKeyClick(this, (byte) KEY_CMD))) {
			return;
		}
		// Reached only when no external listener consumed the key. doAction reads mAcParam when it
		// runs, so it sends the latest state.
		mCmdHandler.onHappened(KEY_CMD, null);
	}

	private void refreshUi() {
		final boolean off = mAcParam.getPower() == 1;

		// Every main key stays enabled so that any press can power the unit on; the timer and
		// sleep keys are hidden.
		mLcdGroup.setVisible(off ? View.INVISIBLE : View.VISIBLE);
		mGcPower.setEnable(true);
		mGcMode.setEnable(true);
		mGcModeCold.setEnable(true);
		mGcModeHot.setEnable(true);
        mGcWind.setEnable(true);
        mGcFan.setEnable(true);
        mGcDirect.setEnable(true);
        mGcTempUp.setEnable(true);
        mGcTempDown.setEnable(true);
		mGcTimer.setVisible(false);
		mGcSleep.setVisible(false);

		// The index 0..14 maps to 16..30 before display conversion; for example, index 8 passes 24
		// to getDisplayTemp.
		mLcdTvTemp.setText(UiUtils.TempHum.getDisplayTemp(
				mAcParam.getTemp() + 16)
				+ "");
		// Mode and fan speed pick drawable levels directly.
		mLcdIvMode.setImageLevel(mAcParam.getMode());
		mLcdIvFan.setImageLevel(mAcParam.getWindSpeed());
		// Only one icon is fully shown: wind at 1.0 with direct hidden, or wind dimmed to 0.2 with
		// direct at 1.0.
		final boolean wind = !mAcParam.isChangeWindDirect();
		mLcdIvWind.setAlpha(wind ? 1.0f : 0.2f);
		mLcdIvDirect.setAlpha(wind ? 0.0f : 1.0f);
		mLcdIvTimer.setVisibility(View.INVISIBLE);
		mLcdIvSleep.setVisibility(View.INVISIBLE);
	}

	/**
	 * Wraps to the other end: above max returns min and below min returns max, e.g. (5, 0, 4)
	 * gives 0.
	 */
	private byte roundValue(byte val, byte min, byte max) {
		return (val < min) ? max : ((val > max) ? min : val);
	}

	/**
	 * Clamps into min..max, e.g. (15, 0, 14) gives 14.
	 */
	private byte sideValue(byte val, byte min, byte max) {
		return (val < min) ? min : ((val > max) ? max : val);
	}
}
