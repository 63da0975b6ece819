/*
 * Drives a compact shortcut card for a light: a brightness ring on a ColorfulProgressView with a
 * power button below it. updateDev caches the device and its LedeLightStat and works out the
 * brightness percent. refreshDevPageUi then draws the power state and that percent. A centre click
 * or a ring drag edits the cached stat in place and passes the whole stat to a device control call
 * through sendLightCmd. The handlers read mLightStat and mLedeLightDev without null checks, so
 * they depend on an earlier updateDev that returned true.
 */
package com.galmevo.ledelight.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.dev.MagicLightDev;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

public class LedeLightDevShortFragment extends DevShortProgressFragment {

    private LedeLightDev mLedeLightDev;
    private LedeLightStat mLightStat;
    /**
     * Brightness shown on the ring: the colour level in RGB mode on devices that are not
     * MagicLightDev, and the cold level in every other case.
     */
    private int mPercent;

    private ColorfulProgressView mProgressView;
    private BsvwThemeProvider mThemeProvider;

    /**
     * Keys that sendLightCmd maps to ctrlPower, ctrlState and ctrlModeWc; any other key gives
     * result -2.
     */
    private static final int CMD_KEY_POWER = 0x01;
    private static final int CMD_KEY_VALUE = 0x02;
    private static final int CMD_KEY_WC = 0x03;

    @Override
    protected void initField() {
        super.initField();
        mThemeProvider = BsvwThemeProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progresView) {
        mProgressView = progresView;
        mProgressView.setIconDrawableRes(R.drawable.bsvw_colorful_short_light_low
                , R.drawable.bsvw_colorful_short_light_high);
        mProgressView.setIconTintColor(ThemeManager.getColor(R.color.short_progress_icon_tint_blue)
                , ThemeManager.getColor(R.color.short_progress_icon_tint_white));
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
        mProgressView.setUnableColor(mThemeProvider.getDisableProgressColors());
        // The ring's lowest value is 1, and onProgress also turns a reported 0 into 1, so
        // brightness is never sent as 0.
        mProgressView.setLimit(1, 100);
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        boolean result = false;
        // Any device type other than LedeLightDev returns false and leaves the cached fields
        // unchanged.
        if (dev instanceof LedeLightDev) {
            mLedeLightDev = (LedeLightDev) dev;
            ClibLedeLight light = mLedeLightDev.getLedeLight();
            // When getLedeLight returns null, mLightStat keeps the stat from an earlier call, so
            // the result can still be true.
            if (light != null) {
                mLightStat = light.getStat();
            }
            if (mLightStat != null) {
                // For example, an RGB-mode stat with colorL 40 and coldL 70 gives 40 on a plain
                // LedeLightDev but 70 on a MagicLightDev.
                mPercent = (mLightStat.isRgbMode() && !(mLedeLightDev instanceof MagicLightDev))
                        ? mLightStat.getColorL() : mLightStat.getColdL();
            }
            result = mLightStat != null;
        }
        return result;
    }

    @Override
    protected void refreshDevPageUi() {
        setPowerView();
        mProgressView.setProgress(mPercent);
    }

    /**
     * 设置电源、背景圆、状态图标、背景色
     */
    private void setPowerView() {
        int color, idRed;
        // Powered on: themed shadows, main progress colours, an enabled ring and a brightness text
        // built from mPercent. Powered off: disabled colours, a disabled ring and the power-off
        // text.
        if (mLightStat.isOnoff()) {
            color = mThemeProvider.getColorShadowColor(R.color.shadow_main_light);
            idRed = mThemeProvider.getColorShadowColor(R.color.shadow_home_light);
            setBottomCenterRid(R.drawable.bsvw_colorful_short_power, R.drawable.bsvw_shape_state_round_main);
            mProgressView.setShaderColors(mThemeProvider.getMainProgressColors());
            mProgressView.setEnabled(true);
            setDevDesc(UiUtils.TempHum.getHumDesc(mPercent));
        } else {
            setBottomCenterRid(R.drawable.bsvw_colorful_short_power, mThemeProvider.getDisableBtnDrawable());
            color = mThemeProvider.getDisableBtnColor();
            // Both branches end up with colour resource ids, which ThemeManager.getColor resolves
            // below.
            idRed = R.color.comm_transparent;
            mProgressView.setShaderColors(mThemeProvider.getDisableProgressColors());
            mProgressView.setEnabled(false);
            setDevDesc(getStringSafely(R.string.wlgt_lede_power_off));
        }
        setShadowColor(ThemeManager.getColor(color));
        setProgressShadowColor(ThemeManager.getColor(idRed));
    }

    private void sendLightCmd(int keyId) {
        int result;
        switch (keyId) {
            case CMD_KEY_POWER:
                result = mLedeLightDev.ctrlPower(mLightStat);
                break;

            case CMD_KEY_VALUE:
                result = mLedeLightDev.ctrlState(mLightStat);
                break;

            case CMD_KEY_WC:
                result = mLedeLightDev.ctrlModeWc(mLightStat);
                break;

            default:
                // -2 is not 0, so an unknown key never shows the brightness tip.
                result = -2;
                break;
        }

        // 发送成功，提示亮度
        if (result == 0) {
            // Uses the same RGB/Magic rule as updateDev, but reads the stat values just set by
            // setLightValue.
            showShortMsgTips(UiUtils.TempHum.getHumDesc(mLightStat.isRgbMode()
                    && !(mLedeLightDev instanceof MagicLightDev)
                    ? mLightStat.getColorL() : mLightStat.getColdL()));
        }
        Log.Tools.i("control lede light state,result : " + result);
    }

    /**
     * 点击中心事件
     */
    @Override
    protected boolean onClickCenter() {
        // The stat is flipped before ctrlPower so the command carries the new state, and the tip
        // text is then chosen from that new state.
        mLightStat.setOnoff(!mLightStat.isOnoff());
        sendLightCmd(CMD_KEY_POWER);
        showShortMsgTips(getStringSafely(mLightStat.isOnoff() ? R.string.wlgt_lede_power_on : R.string.wlgt_lede_power_off));
        refreshPageUi();
        return true;
    }

    /**
     * 亮度变化回调(实时回调)
     */
    @Override
    public void onProgress(ColorfulProgressView view, int percent, boolean isFromUser) {
        // Drags are ignored while the light is off, which matches the ring being disabled in
        // setPowerView.
        if (mLightStat.isOnoff()) {
            if (percent == 0) {
                percent = 1;
                mProgressView.setProgress(percent);
            }
            setLightValue(percent, isFromUser, mLightStat.getModeId());
        }
    }

    /**
     * 设置亮度值
     */
    private void setLightValue(int percent, boolean isFromUser, int modId) {
        setDevDesc(UiUtils.TempHum.getHumDesc(percent));
        // Changes made by the user are always sent. Other changes are sent only when
        // BsLogicUtils.IntervalTime.spaceInTime(1000) returns false.
        if (isFromUser || !BsLogicUtils.IntervalTime.spaceInTime(1000)) {
            // The current mode id is stored as the action before modeId is reset to 0 below.
            mLightStat.setAction(modId);

            if (mLightStat.isRgbMode()) {
                // 控制彩灯亮度
                if (mLedeLightDev instanceof MagicLightDev) {
                    mLightStat.setColdL(percent);
                } else {
                    mLightStat.setColorL(percent);
                }
                mLightStat.setModeId(0);
                sendLightCmd(CMD_KEY_VALUE);
            } else {
                // 调节白光亮度
                mLightStat.setColdL(percent);
                mLightStat.setModeId(0);
                sendLightCmd(CMD_KEY_WC);
            }
        }
    }
}
