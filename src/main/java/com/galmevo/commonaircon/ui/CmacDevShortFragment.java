/*
 * Drives an air-conditioner shortcut card: a temperature progress ring, plus left (wind speed),
 * center (power) and right (wind direction) buttons. showThisPage puts the device handle and a
 * serializable AcDevShortInterface into a Bundle; initField reads the interface back and takes its
 * AcCtrlInterface, and initDatas rejects the page if the interface is missing or invalid. Clicks
 * and user progress changes send a command through AcCtrlInterface and change the local copy in
 * AcDevShortInterface only when the command returns 0. refreshDevPageUi then redraws icons,
 * backgrounds, color filters and the shader from that local state, where mode values 0 to 4 select
 * matching resources in several helpers.
 */
package com.galmevo.commonaircon.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.shortcut.DevShortProgressFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.view.progress.ColorfulProgressView;

/**
 * <P>
 * 空调控制卡片快捷操作界面，只接收{@link #showThisPage(BaseFragment, AcDevShortInterface)}接口的启动
 * </P>
 *
 */
public class CmacDevShortFragment extends DevShortProgressFragment {
    /**
     * Static, so a subclass declaring the same name hides it rather than overriding it;
     * showThisPage and this class's initField always use this value.
     */
    protected static final String KEY_AC_SHORT = "ac.short";
    /**
     * Assigned in initProgressParams, and refresh, shader and progress code all draw through it,
     * so those must not run before that callback.
     */
    protected ColorfulProgressView mProgressView;

    protected CommonAirconProvider mProvider = null;
    protected AcDevShortInterface mAcShortImpl;
    protected AcCtrlInterface mAcCtrlImpl;
    /**
     * 打开空调快捷控制界面
     * @param from 来源
     * @param impl 空调快捷控制扩展接口
     */
    public static void showThisPage(@NonNull BaseFragment from, AcDevShortInterface impl) {
        // An invalid implementation is dropped without any message, and no page opens.
        if (impl.isValid()) {
            Bundle bundle = new Bundle();
            // The handle is read from the implementation's device data, so impl must already carry
            // device data when valid.
            bundle.putInt("bf.k.handle", impl.getDevData().getHandle());
            bundle.putSerializable(KEY_AC_SHORT, impl);
            CmpgDevShortFragment.showThisPage(from, bundle, CmacDevShortFragment.class);
        }
    }

    @Override
    protected void initField() {
        super.initField();
        // 获取空调扩展接口实现
        mAcShortImpl = (AcDevShortInterface) mExtra.getSerializable(KEY_AC_SHORT);
        if (mAcShortImpl != null) {
            mAcShortImpl.createData();
            mAcCtrlImpl = mAcShortImpl.getAcCtrl();
        }
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected boolean initDatas() {
        // Short-circuit order means super.initDatas runs only once the interface exists and
        // reports valid.
        return mAcShortImpl != null && mAcShortImpl.isValid() && super.initDatas();
    }

    @Override
    protected void initProgressParams(ColorfulProgressView progressView) {
        // 配置进度条参数
        mProgressView = progressView;
        // The 16 to 30 range means every progress value reaching onProgress fits the byte cast
        // passed to setTemp.
        mProgressView.setLimit(16, 30);
        mProgressView.setNormalBackgroundColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_text_set, Color.WHITE));
    }

    @Override
    protected boolean updateDev(@NonNull BaseDev dev) {
        return true;
    }

    @Override
    protected boolean onClickCenter() {
        // Toggles by sending the negation of the local power; a return of 0 counts as success. For
        // example, with local power off, setPower(true) returns 0, local power becomes true, and
        // the power-on tip shows. Any other return leaves the state untouched and defers to the
        // base class.
        if (mAcCtrlImpl.setPower(!mAcShortImpl.getPower()) == 0) {
            mAcShortImpl.changeLocalPower(!mAcShortImpl.getPower());
            if (mAcShortImpl.getPower()) {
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
        // Wind speed changes only while powered; when off, a tip shows and the base class result
        // is returned.
        if (mAcShortImpl.getPower()) {
            // The next speed comes from the interface. The local value changes only after setWind
            // returns 0, but the UI is refreshed on both outcomes.
            byte currWindSpeed = mAcShortImpl.getNextWindSpeed();
            if (mAcCtrlImpl.setWind(currWindSpeed) == 0) {
                mAcShortImpl.changeLocalWindSpeed(currWindSpeed);
                showShortMsgTips(AcUiUtil.parseWindDesc(currWindSpeed));
            } else {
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
        if (mAcShortImpl.getPower()) {
            // Same flow as the wind-speed button, using the next wind direction and setWindDirect.
            byte currWindDirect = mAcShortImpl.getNextWindDirect();
            if (mAcCtrlImpl.setWindDirect(currWindDirect) == 0) {
                mAcShortImpl.changeLocalWindDirect(currWindDirect);
                showShortMsgTips(AcUiUtil.parseWindDirShortDesc(currWindDirect));
            } else {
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
        // 设备顶部根据不同的设备来设置不同的left/center/right对应的icon与提示文字。
        if (mAcShortImpl.getPower()) {
            setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
            mProgressView.setEnabled(true);
        } else {
            setTopDescText(ThemeManager.getString(R.string.cmac_power_off));
            mProgressView.setEnabled(false);
        }
        // 设置电池电量显示
        byte batttery = mAcShortImpl.getBatttery();
        // A battery value of -1 means there is no reading, so the previous battery display is left
        // as is.
        if (batttery != -1) {
            setDevBattery(batttery);
        }
        mProgressView.setProgress(mAcShortImpl.getTemp());
        setTopIconRid(getModeIconRid(mAcShortImpl.getMode()));

        // 设置左侧风速图标及颜色
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        setBottomLeftColorFilter(mAcShortImpl.getPower() ? Color.WHITE : mProvider.getModeOffFilterColor());

        // 设置中间图标
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(!mAcShortImpl.getPower()));
        setBottomCenterColorFilter(mAcShortImpl.getPower() ? Color.WHITE : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.WHITE));

        // 右侧风向图标设置
        setBottomRightRid(getWindDirIconRid(), getBottomBgRid(!mAcShortImpl.getPower() || mAcShortImpl.getWindDirect() == 0 ? false : true));
        setBottomRightColorFilter(!mAcShortImpl.getPower() ? mProvider.getModeOffFilterColor() : Color.WHITE);

        // This overrides the filter set just above, so an active direction icon is tinted with the
        // theme background color.
        if (mAcShortImpl.getPower() && mAcShortImpl.getWindDirect() != 0) {
            // 开启风向时风向图标使用背景色着色
            setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_set, Color.BLACK));
        }

        // 设置进度条Shader，主要包括进度条Shader颜色
        setProgressShader();
    }

    /** 根据风速计算风速图标 */
    protected int getWindIconRid() {
        int windIconRid = 0;
        // Speeds 0 to 3 map to auto, high, mid and low, each with a disabled variant when off; any
        // other value returns 0.
        switch (mAcShortImpl.getWindSpeed()) {
        case 0:
            windIconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_auto : R.drawable.cmac_colorful_short_wind_auto_disable;
            break;

        case 1:
            windIconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_high : R.drawable.cmac_colorful_short_wind_high_disable;
            break;

        case 2:
            windIconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_mid : R.drawable.cmac_colorful_short_wind_mid_disable;
            break;

        case 3:
            windIconRid = mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_low : R.drawable.cmac_colorful_short_wind_low_disable;
            break;
        }
        return windIconRid;
    }
    protected int getWindDirIconRid() {
        return mAcShortImpl.getPower() ? R.drawable.cmac_colorful_short_wind_dir : R.drawable.cmac_colorful_short_wind_dir_disable;
    }
    /**
     * 设置温度进度条颜色
     */
    protected void setProgressShader() {
        // Stays null when powered in a mode outside 0 to 4, or when the provider returns null
        // while off; the method then exits before touching shader, unable color or shadows.
        int[] colors = null;
        // 获取当前模式对应的颜色
        if (mAcShortImpl.getPower()) {
            switch (mAcShortImpl.getMode()) {
            case 0:
                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_auto_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_auto_end)};
                break;
            case 1:
                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_cold_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_cold_end)};
                break;
            case 2:
                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_aref_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_aref_end)};
                break;
            case 3:
                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_wind_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_wind_end)};
                break;
            case 4:
                colors = new int[]{ThemeManager.getColor(R.color.cmac_prog_mode_hot_start),
                                   ThemeManager.getColor(R.color.cmac_prog_mode_hot_end)};
                break;
            }
        } else {
            colors = mProvider.getModeOffShaderColors();
        }

        if (colors == null) {
            return;
        }

        // 设置进度条颜色，不可滑动部分颜色，以及快捷图标背影阴影颜色
        mProgressView.setShaderColors(colors);

        // The unable color always comes from the power-off shader colors, whatever the current
        // mode.
        int[] unableColors = mProvider.getModeOffShaderColors();
        mProgressView.setUnableColor(unableColors);
        // 设置阴影颜色及进度条阴影颜色
        int shadow = mProvider.getModeShadowColor(mAcShortImpl.getPower(), mAcShortImpl.getMode());
        setShadowColor(shadow);

        int pShadow = mProvider.getModeProgressShadowColor(mAcShortImpl.getPower(), mAcShortImpl.getMode());
        setProgressShadowColor(pShadow);

        // The right shadow is set only in this case and is not reset here otherwise.
        if (mAcShortImpl.getPower() && mAcShortImpl.getWindDirect() != 0) {
            setRightShadowColor(mProvider.getModeWindDirShadowColor());
        }
    }

    /**
     * Returns 0 when off or when the mode is outside 0 to 4, so the top icon gets resource id 0.
     */
    protected int getModeIconRid(byte mode) {
        int modeRid = 0;
        if (mAcShortImpl.getPower()) {
            switch (mode) {
            case 0:
                modeRid = R.drawable.cmac_colorful_short_mode_auto;
                break;
            case 1:
                modeRid = R.drawable.cmac_colorful_short_mode_cold;
                break;
            case 2:
                modeRid = R.drawable.cmac_colorful_short_mode_aeration;
                break;
            case 3:
                modeRid = R.drawable.cmac_colorful_short_mode_wind;
                break;
            case 4:
                modeRid = R.drawable.cmac_colorful_short_mode_hot;
                break;
            default:
                break;
            }
        }
        return modeRid;
    }

    protected int getBottomBgRid(boolean disable) {
        int bgRid;
        // A disable request always yields the disable shape. Otherwise, off yields the off shape,
        // modes 0 to 4 map to their round shapes, and other modes fall back to the disable shape.
        if (disable) {
            bgRid = mProvider.getModeDisableShapeRid();
        } else {
            if (mAcShortImpl.getPower()) {
                switch (mAcShortImpl.getMode()) {
                case 0:
                    bgRid = R.drawable.cmac_shape_round_mode_auto;
                    break;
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
                default:
                    bgRid = mProvider.getModeDisableShapeRid();
                    break;
                }
            } else {
                bgRid = mProvider.getModeOffShapeRid();
            }
        }
        return bgRid;
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean fromUser) {
        // When off, any change snaps the ring back to the stored temperature and shows a power-off
        // tip.
        if (mAcShortImpl.getPower()) {
            String desc = UiUtils.TempHum.getCentTempDesc(progress);
            setTopDescText(desc);

            // Non-user updates, such as setProgress from refreshDevPageUi, only update the top
            // text and send no command.
            if (fromUser) {
                // 由用户修改了进度
                if (mAcCtrlImpl.setTemp((byte) progress) == 0) {
                    mAcShortImpl.changeLocalTemp((byte) progress);
                    showShortMsgTips(AcUiUtil.parseModeDesc(mAcShortImpl.getMode())+ " " +desc);
                } else {
                    // On failure the ring and text return to the stored value; for example, stored
                    // 24 and a drag to 26 with a nonzero setTemp result show 24 again.
                    progressView.setProgress(mAcShortImpl.getTemp());
                    setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
                    showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        } else {
            progressView.setProgress(mAcShortImpl.getTemp());
            showShortMsgTips(ThemeManager.getString(R.string.cmac_tip_power_off));
        }
    }
}
