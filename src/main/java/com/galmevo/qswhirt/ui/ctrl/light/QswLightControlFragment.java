/*
 * Controls a colour light through three interfaces from the device: RGB, warm/cold (WC) and power;
 * initDatas fails unless all three exist. Palette drags and the brightness slider write the
 * interface of the panel on screen, dropping changes that arrive within getCmdSpace unless the
 * gesture has ended, then call onCmdHappened. Three bottom tabs toggle power, show or hide the
 * slider, and switch between the RGB and WC panels. refreshPageUi(boolean) picks the panel from
 * the device's mode when syncing, and refreshPageUi() paints the values of the interface matching
 * that panel. Event 1756 is registered while resumed and shows a busy alert.
 */
package com.galmevo.qswhirt.ui.ctrl.light;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.CommLightBaseFragment;
import com.galmevo.comm.light.ui.realize.LightExtraViewHelper;
import com.galmevo.qswhirt.dev.QswIrtLightDev;
import com.galmevo.view.custom.light.LightControlTabUiAction;
import com.galmevo.view.custom.light.LightControlTabViewAttache;
import com.galmevo.view.custom.light.LightControlView;
import com.galmevo.view.custom.light.LightPanelView;
import com.galmevo.view.custom.light.LightVerticalSeekBar;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;

/**
 * 灯泡主控面板
 */
public class QswLightControlFragment extends CommLightBaseFragment
        implements LightPanelView.ValueChangeListener,
        LightControlView.CtrlTabViewClickListener, LightVerticalSeekBar.OnProgressChangeListener, KitEventHandler {
    /*---------------------------常量区-----------------------------*/
    private static final int ACTION_POWER = 1;
    private static final int ACTION_LIGHT = 2;
    private static final int ACTION_PANEL_SWITCH = 3;

    /*---------------------------成员变量区------------------------------*/
    /**
     * 主控面板
     */
    private LightControlView mLightView;

    /**
     * 设备
     */
    private QswIrtLightDev mDev;

    /**
     * Wc接口
     */
    private LightWcInterface mWcCtrlImpl;
    /**
     * RGB接口
     */
    private LightRgbInterface mRgbCtrlImpl;

    /**
     * 拓展帮助类
     */
    private LightExtraViewHelper mExtraViewHelper;

    /*---------------------------方法区------------------------------*/
    @Override
    protected void initField() {
        setImmerseTitle(true);
        setImmerseTab(true);
        setTitleVisibility(true);
        getBarHelper().setBarBackground(Color.TRANSPARENT);
        getBarHelper().clearLeftAdded();
        // Created here because initDatas calls updateWcInterface and initView calls bindLightView,
        // so it must exist before both.
        mExtraViewHelper = new LightExtraViewHelper(this, 0);
    }

    @Override
    protected boolean initDatas() {
        BaseDev bdev = getBaseDev();
        if (!(bdev instanceof QswIrtLightDev)) {
            return false;
        }
        mDev = (QswIrtLightDev) bdev;
        LightRgbInterface rgbCtrlImpl = mDev.getLightImpl(LightRgbInterface.class);
        LightWcInterface wcCtrlImpl = mDev.getLightImpl(LightWcInterface.class);
        LightPowerInterface powerCtrlImpl = mDev.getLightImpl(LightPowerInterface.class);
        if (rgbCtrlImpl != null) {
            mRgbCtrlImpl = rgbCtrlImpl;
        }
        if (wcCtrlImpl != null) {
            mWcCtrlImpl = wcCtrlImpl;
            mExtraViewHelper.updateWcInterface(wcCtrlImpl);
        }
        if (powerCtrlImpl != null) {
            // mPowerCtrlImpl is not declared in this class, so this sets an inherited field that
            // refreshPageUi and onClickCtrlTab use without null checks.
            mPowerCtrlImpl = powerCtrlImpl;
        }

        // The fields are set for each interface found even when this returns false.
        return mDev != null &&
                rgbCtrlImpl != null &&
                wcCtrlImpl != null &&
                powerCtrlImpl != null;
    }

    @Override
    protected boolean initLightData(@NonNull LightControlHelper ctrlHelper) {
        return true;
    }

    @Override
    protected void setContent() {
        mLightView = new LightControlView(getContext());
        setContentView(mLightView);
    }

    @Override
    protected void initView() {
        setTitle(UiUtils.Dev.getDevShowName(mDev));
        // The top padding leaves room for the immersive title and the bottom padding for the tab
        // bar.
        mLightView.setPadding(0, ControlBarHelper.getTitleSpace(), 0, ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
        // 调色板数值变化监听
        mLightView.addValueChangeListener(LightPanelView.IDX_RGB, this);
        mLightView.addValueChangeListener(LightPanelView.IDX_WARM, this);
        // 底部控制按钮点击
        mLightView.setCtrlTabViewClickListener(this);
        mLightView.setOnProgressChangeListener(this);
        mExtraViewHelper.setWcModeLightEnable(false);
        mExtraViewHelper.bindLightView(mLightView);

        LightControlTabViewAttache attache;
        // CENTER--power on/off
        attache = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_power, ACTION_POWER,
                LightControlTabUiAction.ACTION_ALPHA_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.CENTER, attache);

        // LEFT--light value
        attache = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_value, ACTION_LIGHT,
                LightControlTabUiAction.ACTION_ALPHA_NO_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.LEFT, attache);

        // RIGHT--RGB or WC switch button
        attache = new LightControlTabViewAttache(R.drawable.bsvw_ic_light_rgb, ACTION_PANEL_SWITCH,
                LightControlTabUiAction.ACTION_ALPHA_NO_CLICK);
        mLightView.addCtrlTabItem(LightControlView.CtrlTab.RIGHT, attache);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // The same id is checked in onKitEventReceived to show the busy alert.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1756);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private void switchPanelStyle(LightControlTabViewAttache attache) {
        // Before sending, the newly shown mode's stored values are written back through its
        // combined setter.
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            mLightView.setCurrentIdx(LightPanelView.IDX_WARM);
            mWcCtrlImpl.setColdAndLight(mWcCtrlImpl.getCold(), mWcCtrlImpl.getColdLight());
        } else {
            mLightView.setCurrentIdx(LightPanelView.IDX_RGB);
            mRgbCtrlImpl.setRgbAndLight(mRgbCtrlImpl.getRgb(), mRgbCtrlImpl.getRgbLight());
        }
        boolean isCurrentIsWC = mLightView.isCurrentIdx(LightPanelView.IDX_WARM);
        mLightView.setExtraViewsVisible(isCurrentIsWC);
        mLightView.resetSwitchPanelIc(attache);
        onCmdHappened();
        refreshPageUi();
    }

    @Override
    protected void refreshPageUi(boolean syncLight) {
        if (syncLight) {
            // RGB is chosen when the device reports RGB mode showing, otherwise WC when present;
            // if neither interface exists, the panel stays as it is.
            if (mRgbCtrlImpl != null && mRgbCtrlImpl.isRgbModeShowing()) {
                mLightView.setCurrentIdx(LightPanelView.IDX_RGB);
            } else if (mWcCtrlImpl != null) {
                mLightView.setCurrentIdx(LightPanelView.IDX_WARM);
            }
            mLightView.setExtraViewsVisible(mLightView.isCurrentIdx(LightPanelView.IDX_WARM));
            mLightView.resetSwitchPanelIc(mLightView.getCtrlTabItem(ACTION_PANEL_SWITCH));
        }
        // The panel index is set before the base refresh runs.
        super.refreshPageUi(syncLight);
    }

    @Override
    public void refreshPageUi() {
        // Relies on initDatas having found the power interface.
        boolean isPowerOn = mPowerCtrlImpl.getPower();
        mLightView.setEnabled(isPowerOn);

        // 根据标识显示RGB模式或者WC模式数据
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB) && mRgbCtrlImpl != null) {
            mLightView.setProgressValue(mRgbCtrlImpl.getRgbLight());
            mLightView.setCurrentValue(mRgbCtrlImpl.getRgb());
        } else if (mLightView.isCurrentIdx(LightPanelView.IDX_WARM) && mWcCtrlImpl != null) {
            mLightView.setCurrentValue(mWcCtrlImpl.getCold());
            mLightView.setProgressValue(mWcCtrlImpl.getColdLight());
            // In the WC panel the extra views follow the power state; the RGB branch leaves them
            // unchanged.
            mLightView.setExtraViewsVisible(isPowerOn);
        }

        // 关闭状态，不显示进度条
        if (!isPowerOn) {
            // This only hides the slider; it is shown again by the power tab or the brightness
            // tab, not here.
            mLightView.setProgressVisible(false);
        }
        mExtraViewHelper.refresh(mLightView);
    }

    @Override
    public void onValueChange(int idx, int value, boolean end) {
        Log.Fragment.d("idx=%d, value=%d", idx, value);
        // 命令间隔不足且不足以结束命令 - 不下发命令
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !end) {
            return;
        }
        if (LightControlView.isRgbIdx(idx)) {
            mRgbCtrlImpl.setRgb(value);
        } else {
            // The int is narrowed to a byte, so values above 127 wrap negative in Java; for
            // example 200 becomes -56.
            mWcCtrlImpl.setCold((byte) value);
            mExtraViewHelper.refresh(mLightView);
        }
        onCmdHappened();
    }

    @Override
    public void progressChangeListener(int progress, boolean end) {
        Log.Fragment.d("progress=%d", progress);
        // The sound plays on every progress callback, including throttled ones.
        CommSoundHelper.getInstance().playSound(8, true, false);
        // 命令间隔不足且不足以结束命令 - 不下发命令
        if (BsLogicUtils.IntervalTime.spaceInTime(getCmdSpace()) && !end) {
            return;
        }
        if (mLightView.isCurrentIdx(LightPanelView.IDX_RGB)) {
            // Brightness goes to whichever mode's interface matches the panel on screen.
            mRgbCtrlImpl.setRgbLight((byte) progress);
        } else {
            mWcCtrlImpl.setColdLight((byte) progress);
            mExtraViewHelper.refresh(mLightView);
        }
        onCmdHappened();
    }

    @Override
    public void onClickCtrlTab(LightControlTabViewAttache attache) {
        Log.Fragment.d("action=%d", attache.getAction());
        CommSoundHelper.getInstance().playSound(7);
        switch (attache.getAction()) {
            case ACTION_POWER:
                // RGB and COLD-Tab flow is same
                mPowerCtrlImpl.setPower(!mPowerCtrlImpl.getPower());
                mLightView.setProgressVisible(mPowerCtrlImpl.getPower());
                onCmdHappened();
                refreshPageUi();
                break;
            case ACTION_LIGHT:
                // Only toggles the slider locally; no command is sent.
                mLightView.setProgressOppos();
                break;
            case ACTION_PANEL_SWITCH:
                switchPanelStyle(attache);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKitEventReceived(int eventID, int errCode, int msgID) {
        // The base class handles every event first.
        super.onKitEventReceived(eventID, errCode, msgID);
        if (eventID == 1756) {
            // Fully qualified because the imported R is the light module's R, while this string is
            // in qswhirt's resources.
            showAlertCenter(getStringSafely(com.galmevo.qswhirt.R.string.wfir_ctrl_busy));
        }
    }

}
