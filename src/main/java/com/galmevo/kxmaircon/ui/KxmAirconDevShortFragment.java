/*
 * Shortcut panel with a temperature bar for a KxmAirconDev. The centre button toggles power, the
 * left button steps the fan speed, the right button toggles energy saving, and dragging the bar
 * sets the temperature. updateDev binds the device, its control interface and its status object,
 * which the handlers and refreshDevPageUi then use without null checks. Each action sends
 * ctrlKxmAircon and treats a return of 0 as success. On success it updates the cached status
 * locally and redraws through refreshDevPageUi. On failure the left button, right button and bar
 * show a failure tip, and the centre button falls back to the parent handler.
 */
package com.galmevo.kxmaircon.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.IKxmAirconCtrl;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * KxmAircon 设备带进度条的快捷面板
 */
public class KxmAirconDevShortFragment extends DevShortProgressFragment {
    protected KxmAirconDev mKxmAirconDev = null;
    /**
     * The same object as mKxmAirconDev, seen through the control interface that sends commands.
     */
    private IKxmAirconCtrl mAirconCtrl = null;
    protected ClibKxmAirconStat mKxmAirconStat = null;
    /**
     * Set in initField; supplies the colours and shapes used while the device is off or a button
     * is disabled.
     */
    private CommonAirconProvider mProvider = null;

    // 进度条
    private ColorfulProgressView mProgressView;

    @Override
    protected void initField() {
        // The parent setup runs before the provider is fetched.
        super.initField();
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        // Kept so refreshDevPageUi, setProgressShader and the restore paths can move and recolour
        // the bar later.
        mProgressView = progressView;

        // 设置进度范围为 5~35
        progressView.setLimit(5, 35);
        // Background colour comes from the theme attribute, with white (0xffffffff) as the
        // fallback.
        progressView.setNormalBackgroundColor(UiShareData.sThemeManager
                .getColor(R.styleable.CustomTheme_color_text_set, 0xffffffff));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev baseDev) {
        // For any other device type the fields keep their earlier values. The result is true only
        // when both the device and its status object are present.
        if (baseDev instanceof KxmAirconDev) {
            mKxmAirconDev = (KxmAirconDev) baseDev;
            mAirconCtrl = mKxmAirconDev;
            mKxmAirconStat = mKxmAirconDev.getAirconStat();
        }
        return mKxmAirconDev != null && mKxmAirconStat != null;
    }

    @Override
    protected boolean onClickCenter() {
        // 点击开关
        if (mAirconCtrl.ctrlKxmAircon((byte) 1, (byte) (mKxmAirconStat.isOnoff() ?
                0 : 1)) == 0) {
            // 命令发送成功
            mKxmAirconStat.setOnoff(!mKxmAirconStat.isOnoff());
            // 短消息提示
            if (mKxmAirconStat.isOnoff()) {
                // The tip reads the flag after the flip, so turning the device on shows the
                // power-on text.
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
            } else {
                showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
            }

            // 刷新 ui
            refreshDevPageUi();
            // 拦截事件, 避免执行父类逻辑
            return true;
        }
        // A failed send shows no tip here; handling goes to the parent.
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickLeft() {
        // 检测是否为开机状态及是否支持风速调节
        if (!mKxmAirconStat.isOnoff() || !mKxmAirconStat.isSupportControlWind()) {
            // 设备关机或不支持风速调节
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            // The power-off tip is shown in both blocked cases.
            return super.onClickLeft();
        }

        // 保存当前风速用于发送失败后恢复
        byte oldFan = (byte) mKxmAirconStat.getFanSpeed();
        // 更新风速到下一档
        mKxmAirconStat.changeNextSpeed();
        // 发送风速命令
        if (mAirconCtrl.ctrlKxmAircon((byte) 4, mKxmAirconStat.getFanSpeed()) == 0) {
            // 发送成功, 提示用户
            showShortMsgTips(AcUiUtil.parseWindDesc(mKxmAirconStat.getShowFanSpeed()));
        } else {
            // 发送失败, 恢复风速
            // Undo the step by restoring the speed saved before it was advanced.
            mKxmAirconStat.setFanSpeed(oldFan);
            // 提示用户
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        // 刷新 ui
        refreshDevPageUi();
        // Returns true once a send has been tried, whether or not it succeeded, so the parent
        // handler does not run.
        return true;
    }

    /**
     * Toggles energy saving. When it has just been turned on, the set temperature is replaced: 28
     * when getWorkMode() is 1, and 16 for any other work mode. Turning it off leaves the
     * temperature as it is and shows no tip.
     */
    @Override
    protected boolean onClickRight() {
        // 保存当前温度用于发生失败后恢复 ui
        byte curTemp = mKxmAirconStat.getSetTemp();
        if (!mKxmAirconStat.isOnoff()) {
            // 设备处于关机状态
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
            return super.onClickRight();
        }

        // 切换节能
        if (mAirconCtrl.ctrlKxmAircon((byte) 5,
                (byte) (mKxmAirconStat.isEnergyCons() ? 0 : 1)) == 0) {
            // 发送成功
            mKxmAirconStat.setEnergyCons(!mKxmAirconStat.isEnergyCons());
            if (mKxmAirconStat.isEnergyCons()) {
                if (mKxmAirconStat.getWorkMode() == 1) {
                    mKxmAirconStat.setSetTemp((byte) 28);
                } else {
                    mKxmAirconStat.setSetTemp((byte) 16);
                }

                // The energy-saving tip appears only when the feature has just been switched on.
                showShortMsgTips(getString(R.string.bsvw_swipe_menu_energy));
            }
        } else {
            // 发送失败, 恢复温度
            mKxmAirconStat.setSetTemp(curTemp);
            // 提示用户
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }

        // 刷新 ui
        refreshDevPageUi();
        return true;
    }


    /**
     * 刷新面板 ui
     */
    @Override
    protected void refreshDevPageUi() {
        // When on, the top text shows the set temperature and the bar is enabled. When off, it
        // shows the power-off text and the bar is disabled.
        if (mKxmAirconStat.isOnoff()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mKxmAirconStat.getSetTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }

        // The bar always shows the stored set temperature, even when off; for example, 26 sits
        // inside the 5 to 35 limit set in initProgressParams.
        mProgressView.setProgress(mKxmAirconStat.getSetTemp());
        setTopIconRid(mKxmAirconStat.getCtrlModeIcon());

        // 底部左侧: 风速
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        // 开机状态变成白色颜色
        setBottomLeftColorFilter(mKxmAirconStat.isOnoff() ? 0xFFFFFFFF : mProvider.getModeOffFilterColor());

        // 底部中间: 开关
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mKxmAirconStat.isOnoff()));
        // 开机使用白色, 关机使用主题背景色
        setBottomCenterColorFilter(mKxmAirconStat.isOnoff() ? 0xFFFFFFFF :
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, 0xffffffff));

        // 底部右侧: 节能
        setBottomRightRid(R.drawable.kmac_shortcut_energy, getBottomBgRid(!mKxmAirconStat.isEnergyCons()));
        // 开机状态变成白色颜色
        setBottomRightColorFilter(mKxmAirconStat.isOnoff() ? 0xFFFFFFFF : mProvider.getModeOffFilterColor());

        // Gradient, unable colours and shadows are applied last, after the icons and filters.
        setProgressShader();
    }

    /**
     * Maps show-fan-speed 0 to 3 onto the auto, high, mid and low icons, picking the normal or
     * _disable variant by power state. Any other value returns 0.
     */
    private int getWindIconRid() {
        int iconId = 0;
        switch (mKxmAirconStat.getShowFanSpeed()) {
            case 0:
                iconId = mKxmAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_auto : R.drawable.cmac_colorful_short_wind_auto_disable;
                break;
            case 1:
                iconId = mKxmAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_high : R.drawable.cmac_colorful_short_wind_high_disable;
                break;
            case 2:
                iconId = mKxmAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_mid : R.drawable.cmac_colorful_short_wind_mid_disable;
                break;
            case 3:
                iconId = mKxmAirconStat.isOnoff() ?
                        R.drawable.cmac_colorful_short_wind_low : R.drawable.cmac_colorful_short_wind_low_disable;
                break;
            default:
                break;
        }
        return iconId;
    }

    // 根据当前模式更新使用的shader
    private void setProgressShader() {
        // When on, the gradient is chosen by show mode 0 to 4. Any other mode leaves color null,
        // and nothing below runs, so the bar keeps its previous colours and shadows.
        int[] color = null;
        if (mKxmAirconStat.isOnoff()) {
            // 开机
            switch (mKxmAirconStat.getShowMode()) {
                case 3:
                    color = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)
                    };
                    break;
                case 0:
                    color = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)
                    };
                    break;
                case 1:
                    color = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)
                    };
                    break;
                case 2:
                    color = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)
                    };
                    break;
                case 4:
                    color = new int[]{
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                            ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)
                    };
                    break;
            }
        } else {
            // 关机
            color = mProvider.getModeOffShaderColors();
        }

        if (color != null) {
            // 更新进度条颜色
            mProgressView.setShaderColors(color);
            // The unable colour is always the off gradient, so a disabled bar looks the same as
            // one shown while off.
            int[] offShaderColors = mProvider.getModeOffShaderColors();
            mProgressView.setUnableColor(offShaderColors);
            // 更新背景颜色和进度阴影颜色
            setShadowColor(mProvider.getModeShadowColor(mKxmAirconStat.isOnoff(), mKxmAirconStat.getShowMode()));
            setProgressShadowColor(mProvider.getModeProgressShadowColor(mKxmAirconStat.isOnoff(), mKxmAirconStat.getShowMode()));
        }
    }

    /**
     * 获取短按面板底部按钮的背景形状
     *
     * @param isDisabled 当前元素是否不可用
     */
    private int getBottomBgRid(boolean isDisabled) {
        // Picks the button background. A disabled element always gets the disable shape. When on,
        // the shape follows the show mode, and an unknown mode falls back to the disable shape.
        // When off, the off shape is used. For example, powered on with mode 4 and not disabled
        // gives cmac_shape_round_mode_hot.
        int bgRid;
        if (isDisabled) {
            // 如果当前是不可用, 使用不可用背景
            bgRid = mProvider.getModeDisableShapeRid();
        } else if (mKxmAirconStat.isOnoff()) {
            // 设备开机状态获取对应模式的背景
            switch (mKxmAirconStat.getShowMode()) {
                case 0:
                    bgRid = R.drawable.cmac_shape_round_mode_auto;
                    break;
                case 3:
                    bgRid = R.drawable.cmac_shape_round_mode_wind;
                    break;
                case 1:
                    bgRid = R.drawable.cmac_shape_round_mode_cold;
                    break;
                case 4:
                    bgRid = R.drawable.cmac_shape_round_mode_hot;
                    break;
                case 2:
                    bgRid = R.drawable.cmac_shape_round_mode_aref;
                    break;
                default:
                    bgRid = mProvider.getModeDisableShapeRid();
                    break;
            }
        } else {
            // 设备处于关机状态
            bgRid = mProvider.getModeOffShapeRid();
        }
        return bgRid;
    }

    @Override
    public void onProgress(ColorfulProgressView colorfulProgressView, int progress, boolean fromUser) {
        // While on, the top text follows every progress change, but only changes marked fromUser
        // send a command.
        if (mKxmAirconStat.isOnoff()) {
            // 开机
            String progText = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(progText);

            if (fromUser) {
                // Progress stays within the 5 to 35 limit, so the byte cast keeps the value
                // intact.
                byte temp = (byte) progress;
                // 修改温度
                if (mAirconCtrl.ctrlKxmAircon((byte) 3, temp) == 0) {
                    // 发送成功
                    mKxmAirconStat.setEnergyCons(false);
                    mKxmAirconStat.setSetTemp(temp);
                    showShortMsgTips(mKxmAirconStat.getModeDesc() + " " + progText);
                    // 刷新 ui
                    refreshDevPageUi();
                } else {
                    // 发送失败
                    // 恢复进度
                    colorfulProgressView.setProgress(mKxmAirconStat.getSetTemp());
                    // On failure the bar and the top text snap back to the stored temperature.
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mKxmAirconStat.getSetTemp()));
                    // 提示用户
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        } else {
            // 未开机, 不允许修改温度
            colorfulProgressView.setProgress(mKxmAirconStat.getSetTemp());
            // While off, any move is undone by resetting the bar to the stored temperature.
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }
}
