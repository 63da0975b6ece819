/*
 * Drives a compact shortcut panel for a YmtAirconDev, keeping a local status object in step with
 * device commands and redrawing the panel from it. updateDev binds the device and its status; the
 * click handlers and the progress callback then send a ctrlKxmAircon command, apply or keep the
 * change when the result is 0, show a short tip and call refreshDevPageUi. The device's isXfDev
 * flag switches the progress bar between a PM2.5 target (progress is the stored value divided by
 * 5) and a temperature in degrees. refreshDevPageUi takes the icons, backgrounds and colours from
 * on/off, energy, mode and fan speed through the private helpers.
 */
package com.galmevo.ymtaircon.ui;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.dev.YmtAirconDev;

public class YmtAirconDevShortFragment extends DevShortProgressFragment {
    private YmtAirconDev                mYmtDev;
    private ClibYmtAirconStat           mYmtAirconStat;
    private ColorfulProgressView        mProgressView;
    /**
     * Set in initField and read by refreshDevPageUi, setProgressShader and getBottomBgRid, so
     * initField must run before any refresh.
     */
    private CommonAirconProvider        mProvider           = null;

    @Override
    protected void initField() {
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView){
        // Kept so that later refreshes and shader updates can reach the view; mYmtDev is
        // dereferenced just below, so a device must already be bound by updateDev.
        mProgressView = progressView;
        // 进度区的温度从5度到35度
        if(mYmtDev.isXfDev()){
            // Progress units here are PM2.5 divided by 5, so 0..51 covers targets 0..255.
            mProgressView.setLimit(0, 51);
        }else {
            mProgressView.setLimit(5, 35);
        }
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        // A device of another type leaves any earlier binding in place, and the result is true
        // only when both the device and its status are present.
        if(dev instanceof YmtAirconDev){
            mYmtDev = (YmtAirconDev) dev;
            mYmtAirconStat = mYmtDev.getAirconStat();
        }
        return mYmtDev != null && mYmtAirconStat != null;
    }

    @Override
    protected boolean onClickCenter() {
        // 电源控制
        int res = mYmtDev.ctrlKxmAircon((byte) 1, (byte)(mYmtAirconStat.isOnoff()
                ? 0 : 1));
        // The command sends 0 to switch off and 1 to switch on, the inverse of the current state;
        // only a 0 result flips the local flag, so the tip reflects the new state (on before the
        // click gives the power-off tip).
        if(res == 0){
            mYmtAirconStat.setOnoff(!mYmtAirconStat.isOnoff());
            if(mYmtAirconStat.isOnoff()){
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
            }else {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
            }
            refreshDevPageUi();
            return true;
        }
        // A failed command changes nothing locally and defers to the base class.
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        // 风速控制
        if(!mYmtAirconStat.isOnoff() || !mYmtAirconStat.isSupportControlWind()){
            // The same power-off tip is shown when the unit is on but the status reports no wind
            // control.
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickLeft();
        }
        // The speed is advanced locally before sending, so command 4 carries the new speed and a
        // failure has to undo it below.
        mYmtAirconStat.changeNextSpeed();
        int res = mYmtDev.ctrlKxmAircon((byte) 4, mYmtAirconStat.getFanSpeed());
        if(res == 0){  // 控制成功，显示即将设置的风速
            showShortMsgTips(AcUiUtil.parseWindDesc(mYmtAirconStat.getShowFanSpeed()));
        } else {
            // On failure the stored speed is stepped back once and wraps below 1 back to 4, so 1
            // becomes 4.
            int speed = mYmtAirconStat.getFanSpeed();
            if(--speed < 1){
                speed = 4;
            }
            mYmtAirconStat.setFanSpeed((byte) speed);
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        // Runs on success and on failure, so the wind icon always shows the stored speed
        // afterwards.
        refreshDevPageUi();
        return true;
    }

    @Override
    protected boolean onClickRight() {
        // 即能控制
        byte cache = mYmtAirconStat.getSetTemp();
        // The set temperature was captured above, before any command, so the failure branch can
        // put it back.
        if(!mYmtAirconStat.isOnoff()){
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickRight();
        }
        // Command 5 sends the inverse of the current energy flag, 0 to turn it off and 1 to turn
        // it on.
        int res = mYmtDev.ctrlKxmAircon((byte) 5,
                (byte)(mYmtAirconStat.isEnergyCons() ? 0 : 1));
        if(res == 0){
            // Turning energy mode on also sets local targets: PM2.5 25 on XF devices, otherwise 28
            // degrees in work mode 1 and 16 degrees in any other mode; turning it off changes
            // nothing else and shows no tip.
            mYmtAirconStat.setEnergyCons(!mYmtAirconStat.isEnergyCons());
            if(mYmtAirconStat.isEnergyCons()){  // 开启即能模式
                if(mYmtDev.isXfDev()){
                    mYmtAirconStat.setSettingPm25((short)25);
                }else {
                    if(mYmtAirconStat.getWorkMode() == 1){
                        mYmtAirconStat.setSetTemp((byte)28);
                    } else {
                        mYmtAirconStat.setSetTemp((byte)16);
                    }
                }
                showShortMsgTips(getString(R.string.bsvw_swipe_menu_energy));
            }
        } else {
            // Restores the temperature captured before the command.
            mYmtAirconStat.setSetTemp(cache);
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return true;
    }

    @Override
    protected void refreshDevPageUi() {
        // 刷新温度：关机显示关机，开机显示温度描述
        if (mYmtAirconStat.isOnoff()){
            if(mYmtDev.isXfDev()){
                // int或者byte的+运算都是将对应值转为int再做整型+，所以直接加上string可以实现“63” + "ug/m3"
                setTopDescText(mYmtAirconStat.getSettingPm25() + getString(R.string.ymac_fresh_air_pm25_unit));
            }else {
                setTopDescText(UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSetTemp()));
            }
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        // 设置进度值
        if(mYmtDev.isXfDev()){
            // The stored PM2.5 is scaled down to progress units, so 25 becomes 5.
            mProgressView.setProgress(mYmtAirconStat.getSettingPm25()/5);
        }else {
            mProgressView.setProgress(mYmtAirconStat.getSetTemp());
        }
        // 模式图标
        setTopIconRid(mYmtAirconStat.getCtrlModeIcon());
        // 风速，背景、图标
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        // Icon filters are white while on and the provider's off colour while off.
        setBottomLeftColorFilter(mYmtAirconStat.isOnoff() ? Color.WHITE : mProvider.getModeOffFilterColor());
        // 开关，背景、图标
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mYmtAirconStat.isOnoff()));
        // When off, the centre button takes the disabled background from getBottomBgRid(true) and
        // the theme's set-background colour as filter.
        setBottomCenterColorFilter(mYmtAirconStat.isOnoff() ? Color.WHITE :
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));
        // 即能，背景、图标
        setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mYmtAirconStat.isEnergyCons()));
        // The energy button shows the mode background only while energy mode is on, and the
        // disabled shape otherwise.
        setBottomRightColorFilter(!mYmtAirconStat.isOnoff() ? mProvider.getModeOffFilterColor() : Color.WHITE);
        // 进度条
        setProgressShader();
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean byUser) {
        if(!mYmtAirconStat.isOnoff()){  // 若未开机，则直接显示fragment提示，progress设置为原来设定值
            // Snaps the bar back to the stored value in progress units, for example a stored
            // temperature of 26 gives progress 26 and a stored PM2.5 of 35 gives 7.
            progressView.setProgress(mYmtDev.isXfDev() ? mYmtAirconStat.getSettingPm25() / 5
                    : mYmtAirconStat.getSetTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return;
        }
        if(byUser){  // 开启后，若用户拖动，则设置对应progress的温度
            if(mYmtDev.isXfDev()){
                // Progress is scaled back to PM2.5, so 7 becomes 35, and sent with command 7.
                int pm25 = progress * 5;
                int res = mYmtDev.ctrlKxmAircon((byte) 7, (byte) pm25);
                if(res == 0){
                    // A manual setting clears the energy flag locally, so the energy button
                    // background is redrawn to its disabled shape.
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSettingPm25((short)pm25);
                    String tmpDesc = pm25 + getString(R.string.ymac_fresh_air_pm25_unit);
                    setTopDescText(tmpDesc);
                    showShortMsgTips(tmpDesc);
                    setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mYmtAirconStat.isEnergyCons()));
                } else {
                    // On failure the bar and the top text fall back to the stored PM2.5.
                    progressView.setProgress(mYmtAirconStat.getSettingPm25() / 5);
                    setTopDescText(mYmtAirconStat.getSettingPm25() + getString(R.string.ymac_fresh_air_pm25_unit));
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }else {
                // Command 3 sends the progress value directly as the temperature in degrees.
                int res = mYmtDev.ctrlKxmAircon((byte) 3, (byte) progress);
                if(res == 0){
                    mYmtAirconStat.setEnergyCons(false);
                    mYmtAirconStat.setSetTemp((byte)progress);
                    String tmpDesc = UiUtils.TempHum.getCentTempDesc(progress);
                    setTopDescText(tmpDesc);
                    showShortMsgTips(mYmtAirconStat.getModeDesc() + " " + tmpDesc);
                    setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mYmtAirconStat.isEnergyCons()));
                } else {
                    // On failure the bar and the top text fall back to the stored temperature.
                    progressView.setProgress(mYmtAirconStat.getSetTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mYmtAirconStat.getSetTemp()));
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        }
    }

    /**
     * 获取风速图标
     */
    private int getWindIconRid() {
        // Shown speeds 0 to 3 map to auto, high, mid and low, each with a disabled variant while
        // off; any other value returns 0.
        int resId = 0;
        switch (mYmtAirconStat.getShowFanSpeed()) {
            case 0:
                resId = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_auto :
                        R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                resId = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_high :
                        R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                resId = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_mid :
                        R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                resId = mYmtAirconStat.isOnoff() ? R.drawable.cmac_colorful_short_wind_low :
                        R.drawable.cmac_colorful_short_wind_low_disable;
                break;
        }
        return resId;
    }

    /**
     * 根据空调的模式设置进度条颜色
     */
    private void setProgressShader() {
        // Stays null when the unit is on but the shown mode is outside 0..4, in which case no
        // colours are changed.
        int[] progressShaderColor = null;
        if (mYmtAirconStat.isOnoff()) {
            switch (mYmtAirconStat.getShowMode()) {
                case 0:
                    progressShaderColor = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end) };
                    break;
                case 1:
                    progressShaderColor = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end) };
                    break;
                case 2:
                    progressShaderColor = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end) };
                    break;
                case 3:
                    progressShaderColor = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end) };
                    break;
                case 4:
                    progressShaderColor = new int[] {
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end) };
                    break;
            }
        } else { // 设置关机时的模式
            progressShaderColor = mProvider.getModeOffShaderColors();
        }
        // 有对应的颜色时才设置进度条颜色
        if (null != progressShaderColor) {
            mProgressView.setShaderColors(progressShaderColor);
            // The colours for the disabled state are always the provider's off colours, whatever
            // the mode.
            int[] AbleColor = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(AbleColor);
            setShadowColor(mProvider.getModeShadowColor(mYmtAirconStat.isOnoff(), mYmtAirconStat.getShowMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mYmtAirconStat.isOnoff(), mYmtAirconStat.getShowMode()));
        }
    }

    /**
     * 根据空调的模式获取底部按钮的背景
     */
    private int getBottomBgRid(boolean hide) {
        int resId = 0;
        // A hidden button always gets the disabled shape, whatever the power state or mode.
        if (hide) {
            resId = mProvider.getModeDisableShapeRid();
        } else {
            if (mYmtAirconStat.isOnoff()) {
                switch (mYmtAirconStat.getShowMode()) {
                    case 0:
                        resId = R.drawable.cmac_shape_round_mode_auto;
                        break;
                    case 1:
                        resId = R.drawable.cmac_shape_round_mode_cold;
                        break;
                    case 2:
                        resId = R.drawable.cmac_shape_round_mode_aref;
                        break;
                    case 3:
                        resId = R.drawable.cmac_shape_round_mode_wind;
                        break;
                    case 4:
                        resId = R.drawable.cmac_shape_round_mode_hot;
                        break;
                    default:
                        resId = mProvider.getModeDisableShapeRid();
                        break;
                }
            } else {
                // While off, every button that is not hidden shares the provider's off shape.
                resId = mProvider.getModeOffShapeRid();
            }
        }
        return resId;
    }
}
