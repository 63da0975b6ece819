/*
 * Shortcut page for the air-conditioner slave: a colorful progress ring limited to 5..35 sets the
 * temperature, and the center button toggles power. updateDev caches the device, and
 * refreshDevPageUi redraws text, ring, icons and colors from its power and temperature. After a
 * command succeeds, onClickCenter and onProgress update the device's local state themselves, so
 * the page reflects the change immediately. Colors and shapes come from the CommonAirconProvider
 * obtained in initField, which the drawing code dereferences.
 */
package com.galmevo.lhaircon.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * <p>Description  : 空调的快捷页面.</p>
 */
public class McbLhDevShortFragment extends DevShortProgressFragment {

    private McbLHAirconSlave  mLhDev;
    private CommonAirconProvider  mProvider = null;
    private ColorfulProgressView mProgressView;

    @Override
    protected void initField() {
        super.initField();

        // 获取相应的图片资源
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        mProgressView = progressView;
        // 设置进度区间，该区间是可以调整温度的范围
        progressView.setLimit(5, 35);
        // 设置未进入可调区域时背景色
        progressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves the earlier cached one in place, and the result is true
        // once any McbLHAirconSlave has been cached.
        if (dev instanceof McbLHAirconSlave) {
            mLhDev = (McbLHAirconSlave) dev;
        }
        return mLhDev != null;
    }

    @Override
    protected boolean onClickCenter() {
        // A non-zero result from setPower is treated as failure and handled by the base class.
        if (mLhDev.setPower(!mLhDev.getPower())
                != 0) {
            return super.onClickCenter();
        }
        // 设置成功，马上更新界面
        mLhDev.changeLocalPower(!mLhDev.getPower());
        if (mLhDev.getPower()) {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        if (mLhDev.getPower()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mLhDev.getTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }

        // The ring keeps the device temperature even when power is off, but it is disabled, so the
        // last setting stays visible.
        mProgressView.setProgress(mLhDev.getTemp());
        setTopIconRid(R.drawable.cmac_colorful_short_mode_hot);
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mLhDev.getPower()));
        // When power is off the icon is tinted with the theme's set-background color; when on it
        // is tinted white.
        setBottomCenterColorFilter(!mLhDev.getPower() ?
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE) :
                Color.WHITE);
        setProgressShader();
    }

    private void setProgressShader() {
        // 根据当前开关获取进度条渐变色
        int[] colors;
        if (mLhDev.getPower()) {
            colors = new int[] { ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                    ThemeManager.getColor(R.color.cmac_prog_mode_hot_end) };
        } else {
            // When off, the ring uses the provider's off-mode colors; the same colors are always
            // used for its disabled state below.
            colors = mProvider.getModeOffShaderColors();
        }
        // 为进度条添加颜色
        if (colors != null) {
            mProgressView.setShaderColors(colors);
            int[] modeOffShaderColors = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(modeOffShaderColors);
            // Both shadow lookups receive the same fixed mode value 4 and the current power state.
            setShadowColor(mProvider.getModeShadowColor(mLhDev.getPower(), (byte) 4));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mLhDev.getPower(), (byte) 4));
        }
    }

    /**
     * refreshDevPageUi passes !power, so power off gives the disable shape and power on gives the
     * hot-mode shape.
     */
    private int getBottomBgRid(boolean isDisable) {
        if (isDisable) {
            return mProvider.getModeDisableShapeRid();
        }

        if (mLhDev.getPower()) {
            return R.drawable.cmac_shape_round_mode_hot;
        } else {
            return mProvider.getModeOffShapeRid();
        }
    }

    @Override
    public void onProgress(ColorfulProgressView v, int value, boolean isUser) {
        // With power off every move is undone by snapping back to the device temperature. With
        // power on the label follows each value, but only user moves send setTemp. On success (0)
        // the local temperature is updated, e.g. dragging to 26 stores 26. On failure the ring and
        // label revert to the device temperature.
        if (mLhDev.getPower()) {
            String strTempText = UiUtils.TempHum.getCentTempDesc(value);
            setTopDescText(strTempText);
            if (isUser) {
                if(mLhDev.setTemp((byte) value) == 0){
                    mLhDev.changeLocalTemp((byte) value);
                    showShortMsgTips(strTempText);
                }else {
                    v.setProgress(mLhDev.getTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mLhDev.getTemp()));

                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        } else {
            v.setProgress(mLhDev.getTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }
}
