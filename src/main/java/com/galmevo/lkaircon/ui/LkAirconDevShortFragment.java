/*
 * Drives a compact control page for this air conditioner. A colorful slider sets the target
 * temperature in half-degree steps, the center button toggles power, and the icons, backgrounds
 * and gradient colors follow the power state and the displayed mode. updateDev must store the
 * device and its status before any click or refresh, because the handlers read them without null
 * checks. Commands go through ctrlLkAircon with an index and a value, and a zero return counts as
 * success. Only then is the cached status changed locally and the page redrawn.
 */
package com.galmevo.lkaircon.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.dev.ILkAirconCtrl;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * LK空调短页面.
 */

public class LkAirconDevShortFragment extends DevShortProgressFragment {

    private LkAirconDev mLkAirconDev = null;
    /**
     * The same object as mLkAirconDev, used through its control interface to send commands.
     */
    private ILkAirconCtrl mLkAirconCtrl = null;
    private ClibLkAirconStat mLkAirconStat = null;
    /**
     * Kept from initProgressParams so that refreshes and progress handling can update the slider.
     */
    private ColorfulProgressView mProgressView;
    /**
     * Fetched in initField and used for the colors and shapes of the off and disabled states.
     */
    private CommonAirconProvider mProvider = null;

    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progress) {
        mProgressView = progress;
        // The slider value is twice the temperature, so the range 10 to 70 covers 5 to 35 degrees.
        mProgressView.setLimit(10, 70);
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R
                .styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        if (dev instanceof LkAirconDev) {
            mLkAirconDev = (LkAirconDev) dev;
            mLkAirconCtrl = mLkAirconDev;
            mLkAirconStat = mLkAirconDev.getLkAirconStat();
        }
        // Reports success when a device and its status have been stored, whether by this call or
        // by an earlier one.
        return mLkAirconDev != null && mLkAirconStat != null;
    }

    /**
     * Index 0 is the power command. Its value is 0 while the unit is on and 1 while it is off, so
     * it always asks for the opposite of the stored state.
     */
    @Override
    protected boolean onClickCenter() {
        //开关
        if (mLkAirconCtrl.ctrlLkAircon((byte) 0, mLkAirconStat.isOnoff() ? (byte) 0 : 1) == 0) {
            // The local flag flips only after the device accepts the command, so the tip and the
            // redraw show the new state.
            mLkAirconStat.setOnoff(!mLkAirconStat.isOnoff());
            if (mLkAirconStat.isOnoff()) {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
            }
            refreshDevPageUi();
            return true;
        }
        // A failed command leaves the status untouched and passes the click to the superclass.
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickRight() {
        return super.onClickRight();
    }

    /**
     * Redraws the whole page from the cached status. A successful power toggle also calls it.
     */
    @Override
    protected void refreshDevPageUi() {
        if (mLkAirconStat.isOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mLkAirconStat.getSetTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        // The slider is set to getSetTemp() * 2 here, the same way onProgress restores it.
        mProgressView.setProgress((int) (mLkAirconStat.getSetTemp() * 2));
        // When the unit is off, getModeIconRid returns 0 for any mode.
        setTopIconRid(getModeIconRid(mLkAirconStat.getShowMode()));

        // The left button shows the wind speed on a mode-colored background. It gets the off shape
        // when the unit is off.
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        setBottomLeftColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());

        // The center power button gets the disabled shape when off and the mode-colored shape when
        // on.
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mLkAirconStat.isOnoff()));
        setBottomCenterColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE : UiShareData.sThemeManager.getColor(R
                .styleable.CustomTheme_color_bg_set, Color.WHITE));

        // The right button always uses the disabled shape, whatever the power state.
        setBottomRightRid(R.drawable.bsvw_colorful_short_power_80, getBottomBgRid(true));
        setBottomRightColorFilter(mLkAirconStat.isOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());

        setProgressShader();
    }

    /**
     * Speeds 0 to 3 map to the auto, high, mid and low icons, with a disabled variant when off.
     * Any other speed returns 0.
     */
    private int getWindIconRid() {
        int res = 0;
        switch (mLkAirconStat.getShowWindSpeed()) {
            case 0:
                res = mLkAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_auto :
                        R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                res = mLkAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_high :
                        R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                res = mLkAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_mid :
                        R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                res = mLkAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_low :
                        R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Modes 0 to 4 map to the auto, cold, aeration, wind and hot icons, and only while powered on.
     * Any other case returns 0.
     */
    private int getModeIconRid(byte mode) {
        int res = 0;
        if (mLkAirconStat.isOnoff()) {
            switch (mode) {
                case 0:
                    res = R.drawable.cmac_colorful_short_mode_auto;
                    break;
                case 1:
                    res = R.drawable.cmac_colorful_short_mode_cold;
                    break;
                case 4:
                    res = R.drawable.cmac_colorful_short_mode_hot;
                    break;
                case 3:
                    res = R.drawable.cmac_colorful_short_mode_wind;
                    break;
                case 2:
                    res = R.drawable.cmac_colorful_short_mode_aeration;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * 设置进度条渐变色
     */
    private void setProgressShader() {
        // If the unit is on and the mode is outside 0 to 4, colors stays null. The block below is
        // then skipped, so the previous shader and shadow colors remain.
        int[] colors = null;
        if (mLkAirconStat.isOnoff()) {
            switch (mLkAirconStat.getShowMode()) {
                case 4:  // 制热
                    colors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                    };
                    break;
                case 1:  // 制冷
                    colors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 3:  // 风扇
                    colors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                case 2:
                    colors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;
                case 0: // 自动
                    colors = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)};
                    break;
                default:
                    break;
            }
        } else { // 关闭
            colors = mProvider.getModeOffShaderColors();
        }
        if (colors != null) {
            mProgressView.setShaderColors(colors);
            // The off shader colors also serve as the slider's disabled colors.
            int[] offColor = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(offColor);

            // Both shadow colors are taken from the provider using the power state and the shown
            // mode, so they change together with the gradient.
            int color = mProvider.getModeShadowColor(mLkAirconStat.isOnoff(), mLkAirconStat.getShowMode());
            setShadowColor(color);
            color = mProvider.getModeProgressShadowColor(mLkAirconStat.isOnoff(), mLkAirconStat.getShowMode());
            setProgressShadowColor(color);
        }
    }

    /**
     * 获取对应状态下的底纹资源ID
     *
     * @param disable 是否禁用
     * @return 资源ID
     */
    private int getBottomBgRid(boolean disable) {
        // Chooses the shape in three cases. A disable request gets the disabled shape, and a
        // powered-off unit gets the off shape. A powered-on unit gets a mode shape, for example
        // mode 1 maps to the cold round shape, and an unknown mode falls back to the disabled
        // shape.
        int res;
        if (disable) {
            res = mProvider.getModeDisableShapeRid();
        } else {
            if (mLkAirconStat.isOnoff()) {
                switch (mLkAirconStat.getShowMode()) {
                    case 4:
                        res = R.drawable.cmac_shape_round_mode_hot;
                        break;
                    case 1:
                        res = R.drawable.cmac_shape_round_mode_cold;
                        break;
                    case 3:
                        res = R.drawable.cmac_shape_round_mode_wind;
                        break;
                    case 2:
                        res = R.drawable.cmac_shape_round_mode_aref;
                        break;
                    case 0:
                        res = R.drawable.cmac_shape_round_mode_auto;
                        break;
                    default:
                        res = mProvider.getModeDisableShapeRid();
                        break;
                }
            } else {
                res = mProvider.getModeOffShapeRid();
            }
        }
        return res;
    }

    @Override
    public void onProgress(ColorfulProgressView progress, int value, boolean fromUser) {
        if (mLkAirconStat.isOnoff()) {
            // The label uses float division, so a slider value of 53 is shown from 26.5.
            String desc = UiUtils.TempHum.getCentTempDesc(value / 2f);
            setTopDescText(desc);
            // When fromUser is false, only the label changes and no command is sent.
            if (fromUser) {
                // Command index 5 takes tenths of a degree and the slider moves in half degrees,
                // so the value is sent times 5 and stored halved. For example, 52 is sent as 260
                // and stored as 26.
                if (mLkAirconCtrl.ctrlLkAircon((byte) 5, value * 5) == 0) {
                    mLkAirconStat.setSetTemp((byte) value / 2);
                    // The tip text comes from the run mode, not from the shown mode used for the
                    // icons.
                    showShortMsgTips(parseModeDesc(mLkAirconStat.getRunMode()) + " " + desc);
                } else {
                    // On failure, the slider and the label go back to the stored temperature, as
                    // doubled in refreshDevPageUi.
                    progress.setProgress((int) (mLkAirconStat.getSetTemp() * 2));
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mLkAirconStat.getSetTemp()));
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        } else {
            // While the unit is off, any movement snaps back to the stored temperature and a
            // power-off tip is shown.
            progress.setProgress((int) (mLkAirconStat.getSetTemp() * 2));
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }

    /**
     * 解析模式描述信息
     *
     * @param mode 模式
     * @return 模式描述
     */
    private String parseModeDesc(byte mode) {
        // Run modes 1 and 2 get the cold and aeration text. Mode 0 and every other value get the
        // hot text.
        String desc;
        switch (mode) {
            case 0:
                desc = ThemeManager.getString(R.string.cmac_mode_hot);
                break;
            case 1:
                desc = ThemeManager.getString(R.string.cmac_mode_cold);
                break;
            case 2:
                desc = ThemeManager.getString(R.string.cmac_mode_aeration);
                break;
            default:
                desc = ThemeManager.getString(R.string.cmac_mode_hot);
                break;
        }
        return desc;
    }
}
