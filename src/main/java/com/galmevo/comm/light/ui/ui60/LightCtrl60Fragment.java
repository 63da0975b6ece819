/*
 * Drives the control page for a light with a colour (RGB) side, a colour-temperature side, or
 * both. initLightData pulls the two implementations from the helper, and initView hooks up the
 * colour picker panels for those present. Each picker drag, slider move or item click updates the
 * implementation behind the current panel, then calls onCmdHappened and refreshPageUi; item clicks
 * are also forwarded to mCmdHandler. The control items are rebuilt from that state, and the warm
 * presets are listed only while the warm panel is current.
 */
package com.galmevo.comm.light.ui.ui60;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.theme.CommonLightProvider;
import com.galmevo.comm.light.ui.data60.Light60CtrlData;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

import java.util.List;

public class LightCtrl60Fragment extends CommLightBase60Fragment {
    /**
     * Colour implementation; when it is null, the panel-switch item gives way to the dynamic-mode
     * item.
     */
    protected LightRgbInterface mRgbCtrlImpl;
    /**
     * Colour-temperature implementation; when it is null, the item list holds only the power item.
     */
    protected LightWcInterface mWcCtrlImpl;

    /**
     * Stores whichever of the two implementations the helper offers; returns true when at least
     * one exists.
     */
    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        LightRgbInterface rgbImpl = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcImpl = helper.getLightImpl(LightWcInterface.class);

        if (wcImpl != null) {
            mWcCtrlImpl = wcImpl;
        }

        if (rgbImpl != null) {
            mRgbCtrlImpl = rgbImpl;
        }

        return rgbImpl != null || wcImpl != null;
    }


    /**
     * Flips between the colour and warm panels and re-applies the target side's stored value and
     * brightness. It is reached only from item 4, which is listed only when both implementations
     * exist.
     */
    private void switchPanelStyle() {
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            // 切换
            mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(),
                    mWcCtrlImpl.getColdLight());
        } else {
            mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        onCmdHappened();
        refreshPageUi();
    }

    /**
     * Registers this fragment as value listener, and sets the picker styles, only for panels whose
     * implementation exists.
     */
    @Override
    protected void initView() {
        super.initView();
        // 校准两个面板的显示样式
        if (mRgbCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_RGB, this);
            mColorPicker.setCircleColorPick(true);
            mColorPicker.setCirclIndictEnable(true);
        }
        if (mWcCtrlImpl != null) {
            mColorPicker.onValueChangeListener(LightPanelView.IDX_WARM, this);
            mColorPicker.setVerticalColorPick(LightPanelView.IDX_WARM, true);
        }
    }

    /**
     * On reset, shows the colour panel only if that implementation reports its mode as showing,
     * otherwise the warm panel if it exists. With neither, the index is left unchanged before
     * delegating to super.
     */
    @Override
    protected void refreshPageUi(boolean resetIdx) {
        if (resetIdx) {
            // 优先显示彩灯界面
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null) {
                mColorPicker.setCurrentIdx(LightPanelView.IDX_WARM);
            }
        }

        super.refreshPageUi(resetIdx);

    }

    /**
     * After super, loads the current panel's value and brightness into the picker and progress
     * bar, and skips both when that panel has no implementation.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB && mRgbCtrlImpl != null) {
            mColorPicker.setCurrentValue(mRgbCtrlImpl.getRgb());
            mProgress.setProgress(mRgbCtrlImpl.getRgbLight());
        } else if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM && mWcCtrlImpl != null) {
            mColorPicker.setCurrentValue(mWcCtrlImpl.getCold());
            mProgress.setProgress(mWcCtrlImpl.getColdLight());
        }
    }

    /**
     * Builds the power item first, and a colour-only light stops there. Next comes the panel
     * switch when colour exists or dynamic mode when it does not; on the warm panel only, full
     * white and three mode presets follow.
     */
    @Override
    protected void initOrRefreshCtrlItems(@NonNull List<BaseHolderData> lists) {
        // 关闭
        lists.add(getCtrlDataFromList(1));
        // 模式
        // 有彩灯时添加切换面板项，否则添加动态模式项
        if (mWcCtrlImpl == null) {
            return;
        }

        if (mRgbCtrlImpl != null) {
            Light60CtrlData allColorData = getCtrlDataFromList(4);
            allColorData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            allColorData.setIc(CommonLightProvider.getProvider().
                    getModeIcRid(mPowerCtrlImpl.getPower(), mColorPicker.getCurrentIdx() != LightPanelView.IDX_RGB));
            allColorData.setIsTint(false);
            lists.add(allColorData);
        } else {
            Light60CtrlData daData = getCtrlDataFromList(8);
            // Marks the item disabled while dynamic mode is off.
            daData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !mWcCtrlImpl.isDaEnabled());
            lists.add(daData);
        }

        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_WARM) {
            byte cold = mWcCtrlImpl.getCold();
            // colFull needs brightness exactly 100 and cold 0, 50 or 100. For example, cold 0 at
            // brightness 100 with mode 11 enables only the mode-11 preset, while brightness 99
            // disables all three.
            boolean colFull = mWcCtrlImpl.getColdLight() == 100 && (cold == 0
                    || cold == 50 || cold == 100);

            //白全亮
            Light60CtrlData whiteFullData = getCtrlDataFromList(3);
            whiteFullData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), false);
            lists.add(whiteFullData);

            //爱眠灯
            Light60CtrlData warmData = getCtrlDataFromList(5);
            // 因为传入 true 是设置disable，所以取反
            warmData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !colFull || mWcCtrlImpl.getModeId() != 11);
            lists.add(warmData);

            //冷白灯
            Light60CtrlData coldData = getCtrlDataFromList(6);
            coldData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !colFull || mWcCtrlImpl.getModeId() != 9);
            lists.add(coldData);

            //带旁路
            Light60CtrlData bypassData = getCtrlDataFromList(7);
            bypassData.setAcState(mPowerCtrlImpl.getPower(), mPowerCtrlImpl.getPower(), !(colFull && mWcCtrlImpl.getModeId() == 10));
            lists.add(bypassData);
        }
    }

    @Override
    public void onValueChange(int idx, int value, boolean fromTouch) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);

        // Programmatic changes inside the command interval are dropped, but touch changes always
        // pass; the target follows the current panel, not idx.
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromTouch) {
            return;
        }

        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            mWcCtrlImpl.setCold((byte) value);
        }

        onCmdHappened();
        refreshPageUi();
    }


    /**
     * Plays the item's sound, and for kinds below 4096 also updates local state before forwarding
     * the kind and extra object to mCmdHandler.
     */
    @Override
    public void onItemClick(View view, BaseHolderData holderData) {
        int kind = (int) holderData.mOriData;
        // 播放声音
        handleSoundPlay(kind);
        if (kind >= 4096)
            return;

        changeLocalDataAndRefreshUi(kind, holderData.extraObj);
        // 发送数据
        mCmdHandler.onHappened(kind, holderData.extraObj);
    }

    /**
     * Handles kinds 1 and 3 to 8; any other kind below 4096 changes nothing here but is still sent
     * by onItemClick.
     */
    private void changeLocalDataAndRefreshUi(int kind, Object obj) {
        switch (kind) {
            case 1:
                ctrlPower();
                break;
            case 3 :
                mWcCtrlImpl.setNightMode();
                onCmdHappened();
                refreshPageUi();
                break;
            case 4:
                // 切换彩灯/色温面板
                switchPanelStyle();
                break;
            case 5:
                // 爱眠灯
                mWcCtrlImpl.setModeId((byte) 11);
                onCmdHappened();
                refreshPageUi();
                break;
            case 6:
                // 冷白灯
                mWcCtrlImpl.setModeId((byte) 9);
                onCmdHappened();
                refreshPageUi();
                break;
            case 7:
                // 带旁路
                mWcCtrlImpl.setModeId((byte) 10);
                onCmdHappened();
                refreshPageUi();
                break;
            case 8:
                // 单冷白灯 动态模式
                mWcCtrlImpl.setDaEnable(!mWcCtrlImpl.isDaEnabled());
                onCmdHappened();
                refreshPageUi();
                break;
            default:break;
        }
    }

    @Override
    public void onProgress(ColorfulProgressView progressView, int progress, boolean fromTouch) {
        // 播放声音
        handleSoundPlay(2);
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !fromTouch) {
            return;
        }

        // Brightness goes to whichever panel is current, narrowed to a byte.
        if (mColorPicker.getCurrentIdx() == LightPanelView.IDX_RGB) {
            mRgbCtrlImpl.setRgbLight((byte) progress);
        } else {
            mWcCtrlImpl.setColdLight((byte) progress);
        }

        onCmdHappened();
        refreshPageUi();
    }
}
