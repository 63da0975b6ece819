/*
 * Fragment page that shows and controls one air conditioner: it looks up the device by mHandle,
 * then builds a list of a panel, a temperature slider and control buttons from the device's status
 * object. Clicks first change mKxmAirconStat locally and redraw, then pass the type and value to
 * mCmdHandler; the ctrl* overrides send byte commands through ctrlKxmAircon, reading values the
 * local change already applied. Button holders are cached in mCtrlDatas and reused on every
 * refresh. The refresh methods dereference the fields set in initDatas, so they rely on it having
 * returned true.
 */
package com.galmevo.kxmaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.kxmaircon.R;
import com.galmevo.kxmaircon.data.ClibKxmAirconStat;
import com.galmevo.kxmaircon.dev.IKxmAirconCtrl;
import com.galmevo.kxmaircon.dev.KxmAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class KxmAirconCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {

    /**
     * Control type of the energy-saving button, used both as that item's mOriData and as the flag
     * ctrlCustomKeyCmd checks.
     */
    protected static final int SF_CTRL_TYPE_ENERGY = 0x0008;

    private CommSoundHelper mCommSoundHelper;

    private KxmAirconDev mKxmAirconDev = null;
    //控制库
    private IKxmAirconCtrl mAirconCtrl = null;
    //状态库
    private ClibKxmAirconStat mKxmAirconStat = null;
    //设备信息
    private ClibCmacInfo mCmacInfo = null;

    /**
     * Cache of button holders, one per control type, filled lazily by getCtrlDataFromList so each
     * refresh updates the same objects.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;

    private ShortcutPowerHelper mShortcutPowerHelper;
    private ShortcutPowerImpl mShortcutPowerImpl;


    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // The callback is set again in onCompatResume and cleared in onCompatPause and onDestroy,
        // so the helper only reaches this page while it is active.
        mShortcutPowerHelper.setUiCallBack(this);
        // 设置标题
        setTitle(R.string.kmac_dev_name);
    }


    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Fails when the handle does not resolve to a device of this type.
        if (dev == null || !(dev instanceof KxmAirconDev)) {
            return false;
        }

        mKxmAirconDev = (KxmAirconDev) dev;
        mKxmAirconStat = mKxmAirconDev.getAirconStat();
        mCmacInfo = mKxmAirconDev.getCmacInfo();
        // The device object itself serves as the control interface.
        mAirconCtrl = mKxmAirconDev;
        mShortcutPowerImpl = mKxmAirconDev.getShortcutPowerImpl();
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        // Success needs both status and device info, because refreshPanel and the button code use
        // them without null checks.
        return mKxmAirconStat != null && mCmacInfo != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events for this handle are received only between resume and pause, where unRegisterEvent
        // removes them.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // Release happens before the callback is cleared.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }


    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> list = new ArrayList<>();

        // 面板
        mPanelData = new TmcPanel60Data();
        // mPanelData must be created before refreshPanel, which writes into it; the same holds for
        // refreshProgress below.
        refreshPanel();
        // Matches the slider's upper limit of 35 set below.
        mPanelData.mLimitMax = 35;
        list.add(mPanelData);
        // 滑动块
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // Slider range is 5 to 35.
        mProgressData.setLimit(5, 35);
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progress, float value, boolean fromUser) {
                // Only user drags play sound 4 and send control type 7 (temperature); programmatic
                // changes still clear the energy flag and update the panel.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, value);
                }
                //调整温度后，节能模式状态改变
                mKxmAirconStat.setEnergyCons(false);
                mPanelData.setCurTemp(value);
                mPanelData.notifyDataChanged();
            }
        };
        list.add(mProgressData);

        initOrRefreshCtrlItems(list);

        //刷新UI
        updateListDatas(list);
    }

    @Override
    public void onItemClick(View v, BaseHolderData holderData) {
        // Assumes mOriData is an Integer, as getCtrlDataFromList sets it.
        int ctrlType = (Integer)holderData.mOriData;
        // 处理声音
        handleSoundPlay(ctrlType);
        // Types of 4096 and above only play a sound; no local change or command follows.
        if (ctrlType >= 4096) {
            return;
        }
        //本地数据变更
        changeLocalDataAndRefreshUi(ctrlType, holderData.extraObj);
        // The local state changes first so the page reflects the action before the device reports
        // back.
        mCmdHandler.onHappened(ctrlType, holderData.extraObj);
    }

    private void changeLocalDataAndRefreshUi(int ctrlType, Object value) {
        switch (ctrlType) {
            case 2:
                //电源
                mKxmAirconStat.setOnoff(!mKxmAirconStat.isOnoff());
                refreshPageUi();
                break;
            case 5:
                //模式
                mKxmAirconStat.changeNextMode();
                refreshPageUi();
                break;
            case 6:
                //风速
                if (mKxmAirconStat.isSupportControlWind()) {
                    mKxmAirconStat.changeNextSpeed();
                    refreshPageUi();
                }
                break;
            case 7:
                //温度
                mKxmAirconStat.setEnergyCons(false);
                // The slider value arrives as a Float; byteValue drops the fraction, so 24.6
                // becomes 24.
                mKxmAirconStat.setSetTemp(((Float) value).byteValue());
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_ENERGY:
                //节能，开启时按工作模式设定温度
                mKxmAirconStat.setEnergyCons(!mKxmAirconStat.isEnergyCons());
                if (mKxmAirconStat.isEnergyCons()) {
                    if (mKxmAirconStat.getWorkMode() == 1) {
                        mKxmAirconStat.setSetTemp((byte) 28);
                    } else {
                        mKxmAirconStat.setSetTemp((byte) 16);
                    }
                }
                refreshPageUi(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void ctrlPower(Object data) {
        // Runs after the local toggle, so it sends the new power state, 1 for on and 0 for off,
        // with command code 1.
        mAirconCtrl.ctrlKxmAircon((byte) 1, (byte) (mKxmAirconStat.isOnoff() ? 1 : 0));
    }

    @Override
    protected void ctrlTemp(Object data) {
        float value = (float) data;
        // The float cast to byte drops the fraction, as in the local update.
        mAirconCtrl.ctrlKxmAircon((byte) 3, (byte) value);
    }

    @Override
    protected void ctrlMode(Object data) {
        // Sends the mode that changeNextMode already advanced to.
        mAirconCtrl.ctrlKxmAircon((byte) 2, mKxmAirconStat.getWorkMode());
    }

    @Override
    protected void ctrlWindSpeed(Object data) {
        if (mKxmAirconStat.isSupportControlWind()) {
            // Sends the fan speed that changeNextSpeed already advanced to.
            mAirconCtrl.ctrlKxmAircon((byte) 4, mKxmAirconStat.getFanSpeed());
        }
    }

    @Override
    protected void ctrlWindDirect(Object data) {

    }

    @Override
    protected void ctrlTimer(Object data) {
        // Group control shows an alert instead of opening the timer list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlShortcut(Object data) {
        // Passes the current power state so the helper can decide how to handle the shortcut.
        mShortcutPowerHelper.onHappendShortcutPower(mKxmAirconStat.isOnoff());
    }

    private void ctrlEnergy() {
        // Sends code 5 with the energy flag as 1 or 0.
        mAirconCtrl.ctrlKxmAircon((byte) 5, (byte) (mKxmAirconStat.isEnergyCons() ? 1 : 0));
    }

    @Override
    protected void ctrlCustomKey(int flag, Object value) {
        ctrlCustomKeyCmd(flag);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData holderData) {
        // Non-Integer payloads and group control leave the long click unhandled.
        if (!(holderData.mOriData instanceof Integer)) {
            return false;
        }
        if (isGroupControl()) {
            return false;
        }

        int ctrlType = (int) holderData.mOriData;
        // Only types strictly above 4096 consume the long click; the power item, which has the
        // listener, returns false.
        return ctrlType > 4096;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // 检查离线
        checkDevOffline(mKxmAirconDev);

        // The list is rebuilt from scratch each time in the same order as the first build: panel,
        // slider, then buttons.
        List<BaseHolderData> list = new ArrayList<>();

        //设置面板
        refreshPanel();
        list.add(mPanelData);

        //设置进度条
        refreshProgress();
        list.add(mProgressData);

        //按钮
        initOrRefreshCtrlItems(list);

        //刷新列表
        updateListDatas(list);
    }

    /**
     * 刷新面板
     */
    private void refreshPanel() {
        // 电源
        mPanelData.setPower(mKxmAirconStat.isOnoff());
        //温度
        mPanelData.setCurTemp(mKxmAirconStat.getSetTemp());
        //模式
        mPanelData.setAcMode(mKxmAirconStat.getShowMode());
        mPanelData.mModeRes = mKxmAirconStat.getCtrlModeIcon();
        mPanelData.mModeDesc = mKxmAirconStat.getModeDesc();
        //室内温度
        mPanelData.setAcRoomTemp((int)mKxmAirconDev.getRoomTemp());

        // 设置快捷定时
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mKxmAirconStat.isOnoff(), mShortcutPowerImpl);
        }
        // 童锁
        if (mCmacInfo.isSupportChildLock() && mCmacInfo.getChildLockMode() != 0) {
            mPanelData.mChildLockRes = getChildLockIcRid(mCmacInfo.getChildLockMode());
        } else {
            mPanelData.mChildLockRes = 0;
        }

        mPanelData.notifyDataChanged();
    }

    private int getChildLockIcRid(byte mode) {
        // Mode 1 maps to the plain lock icon; every other nonzero mode maps to the power variant.
        return mode == 1 ? R.drawable.cmac_ic_mode_childlock_ic : R.drawable.cmac_ic_mode_childlock_ic_power;
    }

    /**
     * 刷新进度条
     */
    private void refreshProgress() {
        // Slider shows power, set temperature and displayed mode together.
        mProgressData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.getSetTemp(), mKxmAirconStat.getShowMode());
        mProgressData.notifyDataChanged();
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
        //快捷开关
        Tmc60CtrlData powerData = getCtrlDataFromList(1);
        // Shortcut power button is enabled only when the device supports it.
        powerData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        powerData.setIc(getWkCtrlPanelIc(1));
        list.add(powerData);

        //电源
        list.add(getCtrlDataFromList(2));

        //节能
        Tmc60CtrlData energyData = getCtrlDataFromList(SF_CTRL_TYPE_ENERGY);
        // Highlighted only when energy saving and power are both on; enabled follows power.
        energyData.setAcState(mKxmAirconStat.isEnergyCons() && mKxmAirconStat.isOnoff(), mKxmAirconStat.isOnoff(), false, mKxmAirconStat.getShowMode());
        energyData.setIc(R.drawable.kmac_colorful_short_energy);
        list.add(energyData);

        Tmc60CtrlData timerData = getCtrlDataFromList(4);
        // The timer button stays enabled regardless of power.
        timerData.mEnable = true;
        list.add(timerData);

        //模式
        Tmc60CtrlData tempData = getCtrlDataFromList(5);
        // Mode and wind buttons are highlighted and enabled only while powered.
        tempData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.isOnoff(), false, mKxmAirconStat.getShowMode());
        list.add(tempData);

        //风速
        Tmc60CtrlData windData = getCtrlDataFromList(6);
        windData.setAcState(mKxmAirconStat.isOnoff(), mKxmAirconStat.isOnoff(), false, mKxmAirconStat.getShowMode());
        windData.setIc(getWkCtrlPanelIc(6));
        list.add(windData);
    }

    private Tmc60CtrlData getCtrlDataFromList(int type) {
        for (Tmc60CtrlData data : mCtrlDatas) {
            // A cached holder is refreshed with the current icon and a default enabled state;
            // callers then override the state where needed.
            if ((Integer)data.mOriData == type) {
                data.setIc(getWkCtrlPanelIc(type));
                data.notifyDataChanged();
                data.setAcState(mKxmAirconStat.isOnoff(), true, false, mKxmAirconStat.getShowMode());
                return data;
            }
        }

        Tmc60CtrlData tmcData = new Tmc60CtrlData();

        // Only types 2 and 3 get a long-click listener.
        if (type == 2 || type == 3) {
            tmcData.mItemLongClickListener = this;
        }
        tmcData.mOriData = type;
        tmcData.setIc(getWkCtrlPanelIc(type));
        tmcData.mItemClickListener = this;
        tmcData.setAcState(mKxmAirconStat.isOnoff(), true, false, mKxmAirconStat.getShowMode());
        // Cached so the next refresh finds this holder instead of creating another.
        mCtrlDatas.add(tmcData);
        return tmcData;
    }

    private int getWkCtrlPanelIc(int type) {
        // Icon depends on power and the displayed fan speed.
        return getAcCtrlPanelIc(type, mKxmAirconStat.isOnoff(), mKxmAirconStat.getShowFanSpeed());
    }

    private void ctrlCustomKeyCmd(int flag) {
        // Only the energy flag sends a command; other flags do nothing.
        if (flag == SF_CTRL_TYPE_ENERGY) {
            ctrlEnergy();
        }
    }

    @Override
    public void updateShortcutTimerUi(boolean isOpen, int lastTimerTime) {
        // Called by the shortcut helper to show whether the shortcut timer is open and its
        // remaining time.
        mPanelData.setAcShortTimer(isOpen, lastTimerTime);
        mPanelData.notifyDataChanged();
    }


    private void handleSoundPlay(int ctrlType) {
        // Runs before the local toggle, so sound 2 plays when the unit is currently on and sound 3
        // when it is off.
        if (ctrlType == 2) {
            if (mKxmAirconStat.isOnoff()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (ctrlType == 7) {
            // 温度调节不播放声音
        } else {
            // Every other control, including types at or above 4096, plays sound 4.
            mCommSoundHelper.playSound(4);
        }
    }

}
