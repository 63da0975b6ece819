/*
 * Variant of the air-conditioner card with separate buttons: center sends power on, right sends
 * power off, and left steps the wind speed. It reuses the parent's fields, mode helpers and
 * setProgressShader. initField forces local power to true, so the parent's power-dependent helpers
 * draw their powered variants here.
 */
package com.galmevo.commonaircon.ui;

import android.graphics.Color;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.R;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.theme.CommonAirconProvider;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;

/**
 * <P> 空调控制卡片（开、关按钮分离）快捷操作界面
 * </P>
 */
public class CmacOnOffDevShortFragment extends CmacDevShortFragment {
    protected static final String KEY_AC_SHORT = "ac.onoff.short";

    @Override
    protected void initField() {
        // super.initField runs first with the parent's key; the fields are then reassigned from
        // this class's key, so mAcShortImpl ends up null if this key is absent.
        super.initField();
        // 获取空调扩展接口实现
        mAcShortImpl = (AcDevShortInterface) mExtra.getSerializable(KEY_AC_SHORT);
        if (mAcShortImpl != null) {
            mAcShortImpl.createData();
            // Local power is set on before any drawing, so wind icons, backgrounds and shader
            // colors use the powered branches.
            mAcShortImpl.changeLocalPower(true);
            mAcCtrlImpl = mAcShortImpl.getAcCtrl();
        }
        mProvider = CommonAirconProvider.getProvider();
    }

    @Override
    protected boolean initDatas() {
        return mAcShortImpl != null && mAcShortImpl.isValid() && super.initDatas();
    }

    @Override
    protected boolean onClickLeft() {
        // Unlike the parent, there is no power check before sending the next wind speed.
        byte currWindSpeed = mAcShortImpl.getNextWindSpeed();
        if (mAcCtrlImpl.setWind(currWindSpeed) == 0) {
            mAcShortImpl.changeLocalWindSpeed(currWindSpeed);
            showShortMsgTips(AcUiUtil.parseWindDesc(currWindSpeed));
        } else {
            showShortMsgTips(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
        refreshDevPageUi();
        return super.onClickLeft();
    }

    @Override
    protected boolean onClickCenter() {
        // A fixed true is sent and local power is not changed, so the redraw uses the stored
        // state; failure defers to the base class.
        if (mAcCtrlImpl.setPower(true) == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_power_on));
            refreshDevPageUi();
            return true;
        }
        return super.onClickCenter();
    }

    @Override
    protected boolean onClickRight() {
        if (mAcCtrlImpl.setPower(false) == 0) {
            showShortMsgTips(ThemeManager.getString(R.string.cmac_power_off));
            refreshDevPageUi();
            return true;
        }
        return super.onClickRight();
    }

    @Override
    protected void refreshDevPageUi() {
        // 设备顶部根据不同的设备来设置不同的left/center/right对应的icon与提示文字。
        setTopDescText(UiUtils.TempHum.getCentTempDesc(mAcShortImpl.getTemp()));
        mProgressView.setEnabled(true);

        // 设置电池电量显示
        byte batttery = mAcShortImpl.getBatttery();
        if (batttery != -1) {
            setDevBattery(batttery);
        }
        mProgressView.setProgress(mAcShortImpl.getTemp());
        setTopIconRid(getModeIconRid(mAcShortImpl.getMode()));

        // 设置左侧风速图标及颜色
        setBottomLeftRid(getWindIconRid(), getBottomBgRid(false));
        setBottomLeftColorFilter(Color.WHITE);

        // 设置中间图标
        setBottomCenterRid(R.drawable.bsvw_colorful_short_power, getBottomBgRid(false));
        setBottomCenterColorFilter(Color.WHITE);

        // 设置右侧关闭电源的按钮
        setBottomRightRid(R.drawable.bsvw_colorful_short_power, mProvider.getModeOffShapeRid());
        setBottomRightColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_5, 0x99000000));

        // 设置进度条Shader，主要包括进度条Shader颜色
        setProgressShader();
    }
}
