/*
 * Control page for a light that offers an RGB interface, a warm/cold (Wc) interface, or both. It
 * uses mPowerCtrlImpl, getCmdSpace, onCmdHappened and refreshPageUi from its base class.
 * initLightData keeps whichever interfaces the helper returns, and initView adds panel listeners
 * and tab items only for those. The panel, brightness bar and tab callbacks send values to the
 * matching interface, then call onCmdHappened. refreshPageUi reads state back from the interfaces
 * into the view for whichever panel is showing.
 */
package com.galmevo.comm.light.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.realize.LightExtraViewHelper;
import com.galmevo.view.custom.light.LightControlTabUiAction;
import com.galmevo.view.custom.light.LightControlTabViewAttache;
import com.galmevo.view.custom.light.LightControlView;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.custom.light.LightVerticalSeekBar;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * @description 灯光控制页面
 */

public class LightControlFragment extends CommLightBaseFragment implements
        LightPanelView.ValueChangeListener,
        LightControlView.CtrlTabViewClickListener,
        LightVerticalSeekBar.OnProgressChangeListener,
        KitEventHandler {
    /**
     * Action codes stored in each tab item. onClickCtrlTab switches on them, and getCtrlTabItem
     * and setControlTabViewVisible use them to look items up.
     */
    protected static final int ACTION_POWER = 1;
    protected static final int ACTION_LIGHT = 2;
    protected static final int ACTION_PANEL_SWITCH = 3;
    protected static final int ACTION_NIGHT = 4;
    protected static final int ACTION_AUX = 5;

    protected LightControlView mLightView;
    protected LightRgbInterface mRgbCtrlImpl;
    protected LightWcInterface mWcCtrlImpl;
    protected LightExtraViewHelper mExtraViewHelper;

    @Override
    protected void initField() {
        super.initField();
        // Created in initField so it exists before initLightData passes it the Wc interface and
        // before initView binds it to the view.
        mExtraViewHelper = new LightExtraViewHelper(this, 0);
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper helper) {
        // Returns true if at least one interface is available. A missing interface leaves its
        // field unchanged, and the other methods test these fields to decide what to show.
        LightRgbInterface rgbInter = helper.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcInter = helper.getLightImpl(LightWcInterface.class);
        if (null != rgbInter) {
            mRgbCtrlImpl = rgbInter;
        }
        if (null != wcInter) {
            mWcCtrlImpl = wcInter;
            // The extra views work on the warm/cold interface only, so the helper gets it only
            // when it exists.
            mExtraViewHelper.updateWcInterface(wcInter);
        }
        return null != rgbInter || null != wcInter;
    }

    @Override
    protected void setContent() {
        mLightView = new LightControlView(getContext());
        setContentView(mLightView);
    }

    @Override
    protected void initView() {
        // Top padding clears the title area; bottom padding makes room for the tab layout only
        // when the title is hidden.
        mLightView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
                mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));

        // 设置面板 ui 及回调
        if (null != mRgbCtrlImpl) {
            // A panel listener is added only for interfaces that exist, so onValueChange is only
            // called for those panels.
            mLightView.addValueChangeListener(LightPanelView.IDX_RGB, this);
        }
        if (null != mWcCtrlImpl) {
            mLightView.addValueChangeListener(LightPanelView.IDX_WARM, this);
        }
        mLightView.setCtrlTabViewClickListener(this);
        mLightView.setOnProgressChangeListener(this);

        mExtraViewHelper.bindLightView(mLightView);

        // 电源
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.CENTER, new LightControlTabViewAttache(
                R.drawable.bsvw_ic_light_power, ACTION_POWER, LightControlTabUiAction.ACTION_ALPHA_CLICK));
        // 亮度
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.LEFT, new LightControlTabViewAttache(
                R.drawable.bsvw_ic_light_value, ACTION_LIGHT, LightControlTabUiAction.ACTION_ALPHA_NO_CLICK));

        // Power and brightness tabs always exist. Night needs Wc. The RIGHT slot holds the panel
        // switch when both interfaces exist, or the aux toggle when only Wc does. An RGB-only
        // light gets just power and brightness.
        if (null != mWcCtrlImpl) {
            // 夜灯，如果支持冷暖的时候才有
            mLightView.addCtrlTabItem(LightControlView.CtrlTab.LEFT_CENTER, new LightControlTabViewAttache(
                    R.drawable.bsvw_ic_light_night, ACTION_NIGHT, LightControlTabUiAction.ACTION_ALL_HIGH_LIGHT));
            if (null != mRgbCtrlImpl) {
                // RGB 和冷暖切换，同时支持 rgb 和冷暖的时候才有
                mLightView.addCtrlTabItem(LightControlView.CtrlTab.RIGHT, new LightControlTabViewAttache(
                        R.drawable.bsvw_ic_light_rgb, ACTION_PANEL_SWITCH, LightControlTabUiAction.ACTION_ALPHA_NO_CLICK));
            } else {
                // 辅控
                mLightView.addCtrlTabItem(LightControlView.CtrlTab.RIGHT, new LightControlTabViewAttache(
                        R.drawable.bsvw_ic_light_aux, ACTION_AUX, LightControlTabUiAction.ACTION_ALPHA_NO_CLICK));
            }

        }
    }

    /**
     * 切换冷暖和 RGB 控制界面
     */
    private void switchPanelStyle(LightControlTabViewAttache attache) {
        // Reached only through the panel-switch tab, which exists only when both interfaces are
        // present, so both fields are set here.
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            // 切换到暖界面
            mLightView.setCurrentIdx(LightPanelView.IDX_WARM);
            // The new mode is applied with the interface's own current values, so the light takes
            // on the state of the panel now shown.
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());

        } else {
            // 切换到 rgb 界面
            mLightView.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());

        }

        // tab view 只在冷暖面板显示
        boolean isVisible = mLightView.isCurrentIdx(LightPanelView.IDX_WARM);
        mLightView.setControlTabViewVisible(ACTION_NIGHT, isVisible);
        mLightView.setExtraViewsVisible(isVisible);

        mLightView.resetSwitchPanelIc(attache);
        onCmdHappened();
        refreshPageUi();
    }

    /**
     * On first load, the RGB panel is chosen if RGB exists and reports its mode as showing;
     * otherwise the warm panel is chosen if Wc exists. Tab and extra-view visibility follow that
     * choice before the base refresh runs.
     */
    @Override
    protected void refreshPageUi(boolean firstInit) {
        if (firstInit) {
            if (null != mRgbCtrlImpl && mRgbCtrlImpl.isRgbModeShowing()) {
                mLightView.setCurrentIdx(LightPanelView.IDX_RGB);

            } else if (null != mWcCtrlImpl) {
                mLightView.setCurrentIdx(LightPanelView.IDX_WARM);
            }
            mLightView.setExtraViewsVisible(mLightView.isCurrentIdx(LightPanelView.IDX_WARM));
            mLightView.resetSwitchPanelIc(mLightView.getCtrlTabItem(ACTION_PANEL_SWITCH));
            mLightView.setControlTabViewVisible(ACTION_NIGHT, mLightView.isCurrentIdx(LightPanelView.IDX_WARM));
        }
        super.refreshPageUi(firstInit);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Power state enables or disables the whole view. The panel being shown decides which
        // interface fills the value and brightness.
        boolean isOpen = mPowerCtrlImpl.getPower();
        mLightView.setEnabled(isOpen);

        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB) && null != mRgbCtrlImpl) {
            // 刷新rgb
            mLightView.setProgressValue(mRgbCtrlImpl.getRgbLight());
            mLightView.setCurrentValue(mRgbCtrlImpl.getRgb());

        } else if (mLightView.isCurrentIdx(LightPanelView.IDX_WARM) && null != mWcCtrlImpl) {
            // 刷新冷暖灯
            mLightView.setCurrentValue(mWcCtrlImpl.getCold());
            mLightView.setProgressValue(mWcCtrlImpl.getColdLight());
            // On the warm panel, the extra views follow power.
            mLightView.setExtraViewsVisible(isOpen);
        }
        if (!isOpen) {
            mLightView.setProgressVisible(false);
        }

        // The aux tab is added only when Wc exists without RGB, so mWcCtrlImpl is set whenever
        // this item is found.
        LightControlTabViewAttache auxAttach = mLightView.getCtrlTabItem(ACTION_AUX);
        if (null != auxAttach) {
            auxAttach.setSelected(mWcCtrlImpl.isDaEnabled());
        }
        mExtraViewHelper.refresh(mLightView);
    }

    @Override
    public void onValueChange(int idx, int value, boolean isFinish) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);

        // Intermediate values are dropped while spaceInTime reports the command spacing is still
        // running; a finishing value (isFinish) is always sent.
        boolean inTime = BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace());
        if (inTime && !isFinish) {
            return;
        }
        if (LightControlView.isRgbIdx(idx)) {
            mRgbCtrlImpl.setRgb(value);

        } else {
            // The value is narrowed to a byte and keeps only its low 8 bits, so 200 is passed as
            // -56.
            mWcCtrlImpl.setCold((byte) value);
            mExtraViewHelper.refresh(mLightView);
        }
        onCmdHappened();
    }

    @Override
    public void progressChangeListener(int progress, boolean isFinish) {
        Log.Fragment.d("progress=%d", progress);
        // The sound plays on every progress callback, including ones the throttle below drops.
        CommSoundHelper.getInstance().playSound(8, true, false);

        boolean inTime = BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace());
        if (inTime && !isFinish) {
            return;
        }
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            // Brightness goes to the interface of the current panel, narrowed to a byte like the
            // cold value.
            mRgbCtrlImpl.setRgbLight((byte) progress);

        } else {
            mWcCtrlImpl.setColdLight((byte) progress);
            mExtraViewHelper.refresh(mLightView);
        }
        onCmdHappened();
    }

    @Override
    public void onClickCtrlTab(LightControlTabViewAttache caller) {
        Log.Fragment.d("action=%d", caller.getAction());
        // The tab sound plays on every click, before the action is dispatched.
        CommSoundHelper.getInstance().playSound(7);

        switch (caller.getAction()) {
            case ACTION_POWER:
                // 点击了电源按钮
                mPowerCtrlImpl.setPower(!mPowerCtrlImpl.getPower());
                mLightView.setProgressVisible(mPowerCtrlImpl.getPower());
                onCmdHappened();
                refreshPageUi();
                break;
            case ACTION_LIGHT:
                // 点击了亮度调节按钮
                mLightView.setProgressOppos();
                break;
            case ACTION_PANEL_SWITCH:
                // 点击了面板切换按钮
                switchPanelStyle(caller);
                break;
            case ACTION_NIGHT:
                mWcCtrlImpl.setNightMode();
                onCmdHappened();
                refreshPageUi();
                break;
            case ACTION_AUX:
                // 点击了辅控按钮
                mWcCtrlImpl.setDaEnable(!mWcCtrlImpl.isDaEnabled());
                caller.setSelected(mWcCtrlImpl.isDaEnabled());
                onCmdHappened();
                break;

            default:
                break;
        }
    }
}
