/*
 * Data for the full-width status panel at the top of the control list, plus its holder. setPower
 * and setCurTemp fill the status text, setAcMode sets the gradient colors, mode icon and mode
 * text, and setAcShortTimer sets the countdown label. setPower must run before setCurTemp, because
 * setCurTemp writes the temperature text only when power is on, and setPower writes its own text
 * when power is off. The holder draws the temperature on an arc scaled by divFac, and shows the
 * mode, room temperature, humidity, shortcut timer, child lock and battery sections only when
 * their data is set.
 */
package com.galmevo.commonaircon.ui.holder60;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.custom.ArcShadowView;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.system.SysUtils;

public class TmcPanel60Data extends BaseHolderData {
    /** temp value range */
    public boolean mFloatEnable;
    /**
     * Upper end of the arc, whose lower end is always 0 in the holder. With float enabled it is
     * doubled, so 30 becomes 60.
     */
    public int mLimitMax = 30;

    /** power on/off */
    public boolean mPowerOnOff;
    public int[] mShaderColor;

    /** mode */
    public int mModeRes;
    public String mModeDesc;
    /** temp */
    private float mCurTemp;
    public String mCurTempUnit;
    public String mStatusDesc;

    // left, right
    public String mRoomTempDesc;
    public int mRoomTempRes;
    public String mHumDesc;
    public int mHumRes;

    // battery
    public byte mBattery = -128;
    public boolean mIsCharging = false;
    public int mChildLockRes;

    // shortcut power
    public int mShortIc;
    public String mShortTxt;
    public boolean mShortVisible;

    /**
     * Scale factor that turns half-degree temperatures into whole arc steps: with float enabled
     * 24.5 becomes 49, and otherwise the factor is 1.
     */
    private float divFac() {
        return mFloatEnable ? 2.0f : 1.0f;
    }

    /**
     * A flag of 0 or less hides the timer but keeps the previous text and icon in the fields.
     */
    public void setAcShortTimer(boolean power, int flag) {
        mShortVisible = flag > 0;

        if (mShortVisible) {
            mShortTxt = ShortcutPowerHelper.buildTimeString(flag);
            mShortIc = power ?
                    R.drawable.cmac_ic_60_short_timer_on :
                    R.drawable.cmac_ic_60_short_timer_off;
        }
    }

    /**
     * Turning power on leaves mStatusDesc unchanged, and a later setCurTemp fills it with the
     * temperature.
     */
    public void setPower(boolean power) {
        mPowerOnOff = power;
        if (!mPowerOnOff) {
            mStatusDesc = ThemeManager.getString(R.string.cmac_power_off);
        }
    }

    public void setCurTemp(float temp) {
        mCurTemp = temp;
        if (mPowerOnOff) {
            if (mFloatEnable) {
                // Without float support the value is truncated to int before display, so 24.5 is
                // passed as 24.
                mStatusDesc = String.valueOf(UiUtils.TempHum.getDisplayTemp(temp));
            } else {
                mStatusDesc = String.valueOf(UiUtils.TempHum.getDisplayTemp((int) temp));
            }
        }
    }

    public void setAcMode(byte mode) {
        mShaderColor = AcUiUtil.parseModeShaderColor(mode);
        mModeRes = AcUiUtil.parseCtrlModeIcon(mode);
        mModeDesc = AcUiUtil.parseModeDesc(mode);
    }

    public void setAcRoomTemp(int dev_temp) {
        mRoomTempDesc = AcUiUtil.parseTempDesc((byte) dev_temp);
    }

    public void setAcRoomTempDesc(String str) {
        mRoomTempDesc = str;
    }

    public void setHumDesc(String str) {
        mHumDesc = str;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmac_list_60_panel;
    }

    @Override
    public int getItemSpanSize(int gridCount) {
        return gridCount;
    }

    public static class TmcPanel60Holder extends BaseHolder<TmcPanel60Data> {
        private ArcShadowView mArcView;
        private ImageView mIvShortTm;
        private TextView mTvShortTm;
        private TextView mTvStatus;
        private ImageView mIvChildLock;
        private TextView mTvTempUnit;
        private ViewGroup mVgMode;
        private ImageView mIvMode;
        private TextView mTvMode;
        private ViewGroup mVgRoomTemp;
        private ImageView mIvRoomTemp;
        private TextView mTvRoomTemp;
        private ViewGroup mVgHum;
        private ImageView mIvHum;
        private TextView mTvHum;
        private SlashBatteryView mBatteryView;
        private TextView mTvBatteryDesc;

        public TmcPanel60Holder(View itemView) {
            super(itemView);

            mArcView = findViewById(R.id.cmac_arc_view);
            mIvShortTm = findViewById(R.id.iv_shorttimer);
            mTvShortTm = findViewById(R.id.tv_shorttimer);
            mTvStatus = findViewById(R.id.ast_status_txt);
            mIvChildLock = findViewById(R.id.iv_child_lock);
            mTvTempUnit = findViewById(R.id.iv_temp_unit);

            mVgMode = findViewById(R.id.lil_mode);
            mIvMode = findViewById(R.id.iv_mode);
            mTvMode = findViewById(R.id.tv_mode);

            mVgRoomTemp = findViewById(R.id.lil_room_temp);
            mIvRoomTemp = findViewById(R.id.iv_room_temp);
            mTvRoomTemp = findViewById(R.id.tv_room_temp);

            mVgHum = findViewById(R.id.lil_hum);
            mIvHum = findViewById(R.id.iv_hum);
            mTvHum = findViewById(R.id.tv_hum);

            mBatteryView = findViewById(R.id.sbv_battery);
            mTvBatteryDesc = findViewById(R.id.tv_battery);

            // Tints, backgrounds and the default unit text are set once per holder here, not on
            // each bind.
            UiUtils.View.tintImage(
                    ThemeManager.getColor(R.color.btn_main),
                    mIvShortTm);
            mTvShortTm.setTextColor(ThemeManager.getColor(R.color.btn_main));

            mTvTempUnit.setText(UiUtils.TempHum.getTempUnit());

            UiUtils.View.tintImage(
                    ThemeManager.getColor(R.color.cmac_ctrl_roomtp_tint_color),
                    mIvRoomTemp);
            UiUtils.View.tintImage(
                    ThemeManager.getColor(R.color.cmac_ctrl_hum_tint_color), mIvHum);

            // The child lock icon and the unit label each get their own instance of the same
            // circle background.
            int unableColor = CommonAirconProvider.getProvider().getCtrlUnitColor();
            // The child-lock icon and the unit label each get their own instance of the same
            // circle background.
            Drawable sholud = UiUtils.View.buildShapeStrokeCircleDrawable(unableColor, unableColor, 0);
            mIvChildLock.setBackground(sholud);
            mTvTempUnit.setBackground(
                    UiUtils.View.buildShapeStrokeCircleDrawable(unableColor, unableColor, 0));

            mBatteryView.setNormalColor(ThemeManager.getColor(R.color.cmac_ctrl_hum_tint_color));
            mTvBatteryDesc.setTextColor(
                    CommonAirconProvider.getProvider().getBatteryDescColor());
        }

        @Override
        public void onBindView(TmcPanel60Data data, int position) {
            super.onBindView(data, position);

            mArcView.setEnabled(data.mPowerOnOff);
            mArcView.setLimit(
                    data.mFloatEnable,
                    0,
                    (int)(data.mLimitMax * data.divFac()));
            // Example: with float enabled, mCurTemp 24.5 gives 49 on a 0 to 60 arc. Without it,
            // 24.7 gives 24 on a 0 to 30 arc.
            mArcView.setValue((int) (data.mCurTemp * data.divFac()));
            mArcView.setProgressColor(data.mShaderColor);

            if (data.mRoomTempRes != 0) {
                mIvRoomTemp.setImageResource(data.mRoomTempRes);
            }

            if (data.mHumRes != 0) {
                mIvHum.setImageResource(data.mHumRes);
            }

            // A null or empty unit keeps the unit text set in the constructor.
            if (SysUtils.Text.isNotEmpty(data.mCurTempUnit)) {
                mTvTempUnit.setText(data.mCurTempUnit);
            }

            mTvStatus.setText(data.mStatusDesc);
            mTvStatus.setTextColor(
                    CommonAirconProvider.getProvider().getCtrlStateColor(data.mPowerOnOff));

            // The unit label is shown only while power is on.
            mTvTempUnit.setVisibility(data.mPowerOnOff ? View.VISIBLE : View.GONE);

            // A resource id of 0 means no child lock icon, and the view is removed from the
            // layout.
            if (data.mChildLockRes == 0) {
                mIvChildLock.setVisibility(View.GONE);
            } else {
                mIvChildLock.setImageResource(data.mChildLockRes);
                mIvChildLock.setVisibility(View.VISIBLE);
            }

            refreshNormalState(data);
            refreshShortTime(data);
            refreshBattery(data);
        }

        private void refreshShortTime(TmcPanel60Data data) {
            if (data.mShortVisible) {
                mIvShortTm.setVisibility(View.VISIBLE);
                mTvShortTm.setVisibility(View.VISIBLE);

                mIvShortTm.setImageResource(data.mShortIc);
                mTvShortTm.setText(data.mShortTxt);
            } else {
                mIvShortTm.setVisibility(View.INVISIBLE);
                mTvShortTm.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The mode row is hidden when power is off, but its icon and text are still updated. The
         * room temperature and humidity rows are removed when their text is null.
         */
        private void refreshNormalState(TmcPanel60Data data) {
            mVgMode.setVisibility(data.mPowerOnOff ? View.VISIBLE : View.GONE);
            mIvMode.setImageResource(data.mModeRes);
            mTvMode.setText(data.mModeDesc);

            if (data.mRoomTempDesc != null) {
                mTvRoomTemp.setText(data.mRoomTempDesc);
                mVgRoomTemp.setVisibility(View.VISIBLE);
            } else {
                mVgRoomTemp.setVisibility(View.GONE);
            }

            if (data.mHumDesc != null) {
                mTvHum.setText(data.mHumDesc);
                mVgHum.setVisibility(View.VISIBLE);
            } else {
                mVgHum.setVisibility(View.GONE);
            }

            // The mode, room temperature and humidity texts always use the powered-on state color,
            // whatever the power state.
            int color = CommonAirconProvider.getProvider().getCtrlStateColor(true);
            mTvMode.setTextColor(color);
            mTvRoomTemp.setTextColor(color);
            mTvHum.setTextColor(color);
        }

        private void refreshBattery(TmcPanel60Data data) {
            if (data.mBattery == -128) {
                mTvBatteryDesc.setVisibility(View.INVISIBLE);
                mBatteryView.setVisibility(View.INVISIBLE);
            } else {
                mBatteryView.setVisibility(View.VISIBLE);

                // While charging, the charging look is shown and the percentage text is hidden.
                if (data.mIsCharging) {
                    mBatteryView.setBatteryCharging();
                    mTvBatteryDesc.setVisibility(View.INVISIBLE);
                } else {
                    mBatteryView.setMacbeeV2Power(data.mBattery);
                    // The bar is still drawn for any reading, but the percentage is shown only for
                    // 1 to 100: 57 shows "57%", while 0 or a value over 100 hides the text.
                    if (data.mBattery > 0 && data.mBattery <= 100) {
                        mTvBatteryDesc.setVisibility(View.VISIBLE);
                        mTvBatteryDesc.setText((int)data.mBattery + "%");
                    } else {
                        mTvBatteryDesc.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
