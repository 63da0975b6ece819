/*
 * Drives a compact control page for one device. A colour progress bar sets the temperature in the
 * 16–30 range, and three bottom buttons change wind level, power and wind direction. updateDev
 * caches the device and its work-state object, which every click, progress and refresh handler
 * then reads and writes. Each handler sends a command to the device, updates local state on a zero
 * return, and redraws through refreshDevPageUi. Icons, backgrounds and gradients depend on the
 * current power flag and mode, with CommonAirconProvider supplying the powered-off and disabled
 * variants.
 */
package com.galmevo.mnwk.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkWorkStat;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * 悟空开关的快捷页
 */
public class McbWukongDevShortFragment extends DevShortProgressFragment {
    /**
     * Set only by updateDev. The click, refresh and progress handlers dereference it and
     * mWorkState without null checks, so both must have been cached by an updateDev that returned
     * true.
     */
    private McbWukongSlave mMcbWukongDev;
    private ClibMcbWkWorkStat mWorkState;
    private ColorfulProgressView mProgressView;

    /**
     * Filled in initField and used by refreshDevPageUi, setProgressShader and getBottomBgRid for
     * powered-off and disabled colours and shapes.
     */
    private CommonAirconProvider mProvider = null;

    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView colorfulProgView) {
        mProgressView = colorfulProgView;

        // The slider works in the same temperature units that onProgress casts to a byte and sends
        // with setTemp.
        mProgressView.setLimit(16, 30);
        mProgressView.setNormalBackgroundColor(
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, 0xffffffff));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves any previously cached fields in place. The result is
        // true only when both a device and its work state are cached.
        if (dev instanceof McbWukongSlave) {
            mMcbWukongDev = (McbWukongSlave) dev;
            mWorkState = mMcbWukongDev.getWorkStat();
        }
        return mMcbWukongDev != null && mWorkState != null;
    }

    @Override
    protected boolean onClickCenter() {
        // Sends the inverse of the current power flag, and only a zero return updates local state.
        // The tip reads getOnoff again after changeLocalPower, so it reflects whatever
        // changeLocalPower left in mWorkState.
        if (mMcbWukongDev.setPower(!mWorkState.getOnoff()) == 0) {
            mMcbWukongDev.changeLocalPower(!mWorkState.getOnoff());
            if (mWorkState.getOnoff()) {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
            }
            refreshDevPageUi();
            return true;
        }
        // A non-zero return skips the tip and the redraw and falls through to the base handler.
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        // Wind can change only while powered on and when the device reports control-mode support.
        // Otherwise a tip is shown and the base handler runs.
        if (mWorkState.getOnoff()) {
            if (mMcbWukongDev.isSupportCtrlMode()) {
                // The level before changeNextWind is saved, and the command sends the value read
                // back from mWorkState after that call.
                byte prevWind = mWorkState.getWind();
                mMcbWukongDev.changeNextWind();
                if (mMcbWukongDev.setWind(mWorkState.getWind()) == 0) {
                    showShortMsgTips(AcUiUtil.parseWindDesc(mWorkState.getWind()));
                } else {
                    // On failure, the stored wind goes back to the level before the click.
                    mWorkState.setWind(prevWind);

                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
                refreshDevPageUi();
                return true;
            }

            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        // Direction is advanced locally first and the value then in mWorkState is sent. The page
        // is redrawn whether the send succeeds or fails.
        if (mWorkState.getOnoff()) {
            mMcbWukongDev.changeNextWindDirect();
            if (mMcbWukongDev.setWindDirect(mWorkState.getWindDirect()) == 0) {
                showShortMsgTips(AcUiUtil.parseWindDirShortDesc(mWorkState.getWindDirect()));
            } else {
                mMcbWukongDev.changeNextWindDirect();
                showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            refreshDevPageUi();
            return true;
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }

        return super.onClickRight();
    }

    @Override
    protected void refreshDevPageUi() {
        // While on, the top text shows the target temperature. While off, it shows the power-off
        // text and the slider is disabled.
        if (mWorkState.getOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        if (mMcbWukongDev.isSupportBattery()) {
            setDevBattery(mMcbWukongDev.getBattery());
        }

        mProgressView.setProgress(mWorkState.getTemp());
        setTopIconRid(getModeIconRid(mWorkState.getMode()));

        // The wind button gets the disabled background when the device is on but lacks
        // control-mode support. When off, getBottomBgRid falls through to the powered-off shape.
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(mWorkState.getOnoff() && !mMcbWukongDev.isSupportCtrlMode()));
        setBottomLeftColorFilter(mWorkState.getOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());

        // The power button uses the disabled background when off, and the current mode's shape
        // when on.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mWorkState.getOnoff()));
        setBottomCenterColorFilter(
                mWorkState.getOnoff() ? Color.WHITE : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff));

        // Direction counts as active only when powered on with a non-zero direction. In that case
        // the color filter set inside the if below replaces the white one set just before.
        boolean isWindDirOn = mWorkState.getOnoff() && mWorkState.getWindDirect() != 0;
        setBottomRightRid(getWindDirIconRid(), getBottomBgRid(isWindDirOn));
        setBottomRightColorFilter(!mWorkState.getOnoff() ? mProvider.getModeOffFilterColor() : Color.WHITE);
        if (mWorkState.getOnoff() && mWorkState.getWindDirect() != 0) {
            setBottomRightColorFilter(
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xff000000));
        }

        setProgressShader();
    }

    /**
     * Raw level 0 maps to auto, 1 to high, 2 to mid and 3 to low, each with a disabled variant
     * when off. Any other level returns 0.
     */
    private int getWindIconRid() {
        int windRid = 0;
        switch (mWorkState.getWind()) {
            case 0:
                windRid = mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_auto :
                        R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                windRid = mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_high :
                        R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                windRid = mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_mid :
                        R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                windRid = mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_low :
                        R.drawable.cmac_colorful_short_wind_low_disable;
                break;
        }
        return windRid;
    }

    private int getWindDirIconRid() {
        return mWorkState.getOnoff() ? R.drawable.cmac_colorful_short_wind_dir :
                R.drawable.cmac_colorful_short_wind_dir_disable;
    }

    /**
     * Picks a start/end gradient for modes 0–4 while on, or the provider's off colours while off.
     * A powered-on mode outside 0–4 leaves the array null, which skips all shader and shadow
     * updates below, so the previous colours stay.
     */
    private void setProgressShader() {
        int shaderColors[] = null;

        if (mWorkState.getOnoff()) {
            switch (mWorkState.getMode()) {
                case 0:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                    };
                    break;

                case 1:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;

                case 2:
                    shaderColors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;

                case 3:
                    shaderColors = new int[]{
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
            }
        } else {
            shaderColors = mProvider.getModeOffShaderColors();
        }

        if (shaderColors != null) {
            mProgressView.setShaderColors(shaderColors);

            mProgressView.setUnableColor(mProvider.getModeOffShaderColors());

            setShadowColor(mProvider.getModeShadowColor(mWorkState.getOnoff(), mWorkState.getMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mWorkState.getOnoff(), mWorkState.getMode()));

            boolean isWindDirOn = mWorkState.getOnoff() && mWorkState.getWindDirect() != 0;
            if (isWindDirOn) {
                // The right-button shadow is set only while direction is active.
                setRightShadowColor(mProvider.getModeWindDirShadowColor());
            }
        }
    }

    /**
     * Returns 0 while powered off and for any mode outside 0–4. The cases are not in numeric
     * order, but each mode still maps to exactly one icon.
     */
    private int getModeIconRid(byte mode) {
        if (!mWorkState.getOnoff()) {
            return 0;
        }
        int modeRid = 0;
        switch (mode) {
            case 0:
                modeRid = R.drawable.cmac_colorful_short_mode_auto;
                break;
            case 2:
                modeRid = R.drawable.cmac_colorful_short_mode_aeration;
                break;
            case 1:
                modeRid = R.drawable.cmac_colorful_short_mode_cold;
                break;
            case 4:
                modeRid = R.drawable.cmac_colorful_short_mode_hot;
                break;
            case 3:
                modeRid = R.drawable.cmac_colorful_short_mode_wind;
                break;
        }
        return modeRid;
    }

    /**
     * Passing true forces the provider's disable shape. With false, a powered-on state uses the
     * mode's shape, or the disable shape for an unknown mode, and a powered-off state uses the off
     * shape.
     */
    private int getBottomBgRid(boolean disabled) {
        int bgColorRid;
        if (disabled) {
            bgColorRid = mProvider.getModeDisableShapeRid();
        } else if (mWorkState.getOnoff()) {
            switch (mWorkState.getMode()) {
                case 0:
                    bgColorRid = R.drawable.cmac_shape_round_mode_auto;
                    break;

                case 1:
                    bgColorRid = R.drawable.cmac_shape_round_mode_cold;
                    break;

                case 2:
                    bgColorRid = R.drawable.cmac_shape_round_mode_aref;
                    break;

                case 3:
                    bgColorRid = R.drawable.cmac_shape_round_mode_wind;
                    break;

                case 4:
                    bgColorRid = R.drawable.cmac_shape_round_mode_hot;
                    break;

                default:
                    bgColorRid = mProvider.getModeDisableShapeRid();
                    break;
            }
        } else {
            bgColorRid = mProvider.getModeOffShapeRid();
        }
        return bgColorRid;
    }

    @Override
    public void onProgress(ColorfulProgressView colorfulProgView, int progress, boolean fromUser) {
        // While on, the top text follows every progress change, but only changes made by the user
        // send setTemp. If the send fails, the slider and text go back to the stored temperature.
        if (mWorkState.getOnoff()) {
            String modeDesc = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(modeDesc);
            if (fromUser) {
                if (mMcbWukongDev.setTemp((byte) progress) == 0) {
                    mMcbWukongDev.changeLocalTemp((byte) progress);
                    showShortMsgTips(AcUiUtil.parseModeDesc(mWorkState.getMode()) + " " + modeDesc);
                } else {
                    colorfulProgView.setProgress(mWorkState.getTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mWorkState.getTemp()));
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        } else {
            // While off, any change is undone by moving the slider back to the stored temperature.
            colorfulProgView.setProgress(mWorkState.getTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }
}
