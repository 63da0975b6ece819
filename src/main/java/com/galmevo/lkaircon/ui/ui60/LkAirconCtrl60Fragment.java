/*
 * Drives the control page for one air conditioner. It reads the device's state and info objects,
 * shows a panel, a temperature slider and six control buttons as holder-data items, and turns taps
 * and slider moves into device commands. A tap first changes the local state object and redraws.
 * It then passes the control type to the inherited command handler, whose ctrl* overrides send a
 * byte command code with the value read back from that same state. The onFirstRefreshPageUi method
 * creates the panel and slider data, and refreshPageUi and updateShortcutTimerUi depend on that.
 * Device events are received only between resume and pause.
 */
package com.galmevo.lkaircon.ui.ui60;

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
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.data.ClibLkAirconStat;
import com.galmevo.lkaircon.dev.ILkAirconCtrl;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 乐控空调60常规控制面板Fragment</p>
 *
 */
public class LkAirconCtrl60Fragment extends TmcCtrl60Fragment
        implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    // 子锁控制
    private static final int SF_CTRL_TYPE_CHILD_LOCK = 9;
    // 场景控制
    private static final int SF_CTRL_TYPE_SCENE = 8;

    /**
     * Filled by initDatas. mLkAirconCtrl is the same device object cast to its control interface.
     */
    private LkAirconDev mLkAirconDev = null;
    private ILkAirconCtrl mLkAirconCtrl = null;
    private ClibLkAirconStat mLkAirconStat = null;
    private ClibCmacInfo mCmacInfo = null;

    // 数据
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    /**
     * Taken from the device in initDatas. refreshPanel and initOrRefreshCtrlItems call it without
     * a null check, so they need initDatas to have run.
     */
    private ShortcutPowerImpl mShortcutPowerImpl;

    /**
     * Both are created in onFirstRefreshPageUi and reused by every later refresh, so holder
     * identity stays stable across updates.
     */
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private CommSoundHelper mCommSoundHelper;
    private ShortcutPowerHelper mShortcutPowerHelper;

    /**
     * 初始化数据
     */
    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // The callback is set here and again on each resume, and cleared on pause, so shortcut
        // timer updates reach the panel only while the page is active.
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.lkac_dev_name);
    }

    /**
     * 初始化数据
     */
    @Override
    protected boolean initDatas() {
        // Returns false when the handle has no device or the device is of another type. Otherwise
        // it returns true only when both the state and the info objects exist.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev == null || !(dev instanceof LkAirconDev)) {
            return false;
        }
        mLkAirconDev = (LkAirconDev) dev;
        mCmacInfo = mLkAirconDev.getCmacInfo();
        mLkAirconStat = mLkAirconDev.getLkAirconStat();

        mShortcutPowerImpl = mLkAirconDev.getShortcutPowerImpl();
        mLkAirconCtrl = (ILkAirconCtrl) mLkAirconDev;

        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }
        return mLkAirconStat != null && mCmacInfo != null;
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册设备事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // 注销设备事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mShortcutPowerHelper) {
            // The helper is released first, then its callback is dropped, so nothing calls back
            // into a destroyed fragment.
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> datas = new ArrayList<>();
        // 面板
        mPanelData = new TmcPanel60Data();
        // refreshPanel fills the panel from the device state before the fixed display settings
        // below are applied.
        refreshPanel();
        mPanelData.mFloatEnable = true;
        mPanelData.mLimitMax = 35;
        datas.add(mPanelData);
        // 矩形进度条
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // The slider range is 5 to 35, and the panel's upper limit of 35 matches it.
        mProgressData.setLimit(5, 35);
        mProgressData.mFloatEnable = true;
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progressView, float temperature,
                                   boolean inFromUser) {
                // Only a user drag plays a sound and sends control type 7. Both user and
                // programmatic changes update the panel's shown temperature. The local state is
                // not changed here; it changes only when the device state is next refreshed.
                if (inFromUser) {
                    mCommSoundHelper.playSound(4);

                    mCmdHandler.onHappened(7, temperature);
                }
                mPanelData.setCurTemp(temperature);
                mPanelData.notifyDataChanged();
            }
        };
        datas.add(mProgressData);
        // 控制按钮
        initOrRefreshCtrlItems(datas);

        updateListDatas(datas);
    }

    @Override
    public void onItemClick(View parent, BaseHolderData data) {
        // mOriData holds the control type as a boxed Integer. The cast fails if it is null or
        // another type.
        int ctrl = (int) data.mOriData;

        // The sound is played before the custom-key check, so custom keys (4096 and above) still
        // make a sound. It also reads the on/off state before the toggle below.
        handleSoundPlay(ctrl);

        // 自定义按键不在此处理
        if (ctrl >= 4096) {
            return;
        }
        // The local state must change before the command is dispatched, because the ctrl* methods
        // read their values from mLkAirconStat. For example, tapping power while on sets onoff to
        // false, and ctrlPower then sends 0.
        changeLocalDataAndRefreshUi(ctrl, data.extraObj);
        mCmdHandler.onHappened(ctrl, data.extraObj);
    }

    private void changeLocalDataAndRefreshUi(int ctrlType, Object inExt) {
        switch (ctrlType) {
            case 2:
                mLkAirconStat.setOnoff(!mLkAirconStat.isOnoff());
                refreshPageUi();
                break;
            case 5:
                mLkAirconStat.changeNextRunMode();
                refreshPageUi();
                break;
            case 6:
                mLkAirconStat.changeNextSpeed();
                refreshPageUi();
                break;
            case 7:
                mLkAirconStat.setSetTemp((float)inExt);
                refreshPageUi(false);
                break;
            case SF_CTRL_TYPE_SCENE:
                mLkAirconStat.changeNextWorkMode();
                refreshPageUi(false);
                break;
            case SF_CTRL_TYPE_CHILD_LOCK:
                // Without admin permission the lock state stays as it was. The return only leaves
                // this method, and onItemClick still forwards type 9 to the command handler.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                mLkAirconStat.setChildLock(!mLkAirconStat.isChildLock());
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    //=========================================================================//
    //                               控制命令                                  //
    //=========================================================================//

    @Override
    protected void ctrlPower(Object extra) {
        // Sends code 0 with the state already toggled by changeLocalDataAndRefreshUi: 1 for on, 0
        // for off.
        mLkAirconCtrl.ctrlLkAircon((byte) 0, mLkAirconStat.isOnoff() ? 1 : 0);
    }

    /**
     * extra must be the boxed Float passed in from the slider or the click; any other type makes
     * the cast fail.
     */
    @Override
    protected void ctrlTemp(Object extra) {
        // The slider's temperature is sent in tenths of a degree, truncated: 26.5 becomes 265.
        mLkAirconCtrl.ctrlLkAircon((byte) 5, (int) ((float) extra * 10));
    }

    @Override
    protected void ctrlMode(Object extra) {
        // The run mode was already advanced by changeNextRunMode, so the new mode is sent with
        // code 3.
        mLkAirconCtrl.ctrlLkAircon((byte) 3, mLkAirconStat.getRunMode());
    }

    @Override
    protected void ctrlWindSpeed(Object extra) {
        // Sends code 4 with the wind speed that changeNextSpeed has already advanced.
        mLkAirconCtrl.ctrlLkAircon((byte) 4, mLkAirconStat.getWindSpeed());
    }

    @Override
    protected void ctrlTimer(Object extra) {
        // Timers are refused under group control, and an alert is shown in their place.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        // 跳转定时器列表
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlShortcut(Object extra) {
        // Passes the current power state so the helper can decide what the shortcut action does.
        mShortcutPowerHelper.onHappendShortcutPower(mLkAirconStat.isOnoff());
    }

    private void ctrlScene() {
        // Code 2 carries the work mode that changeNextWorkMode has already advanced.
        mLkAirconCtrl.ctrlLkAircon((byte) 2, mLkAirconStat.getWorkMode());
    }

    private void ctrlChildLock() {
        // Code 1 carries the lock flag as 1 or 0, read after any toggle.
        mLkAirconCtrl.ctrlLkAircon((byte) 1, mLkAirconStat.isChildLock() ? 1 : 0);
    }

    @Override
    protected void ctrlCustomKey(int ctrlType, Object inExt) {
        // Only types 8 (scene) and 9 (child lock) send a command here; any other type does
        // nothing.
        ctrlCustomKeyCmd(ctrlType);
    }

    @Override
    public boolean onItemLongClick(View parent, BaseHolderData data) {
        if (!(data.mOriData instanceof  Integer)) {
            return false;
        }

        // Long click is disabled under group control. Otherwise it is consumed only for types
        // strictly above 4096.
        if (isGroupControl()) {
            return false;
        }

        return ((int)data.mOriData > 4096);
    }

    //=========================================================================//
    //                               刷新控制命令                                 //
    //=========================================================================//

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // A new list is built on each refresh, but it holds the same panel, slider and button
        // objects as before.
        checkDevOffline(mLkAirconDev);

        List<BaseHolderData> datas = new ArrayList<>();
        // 面板
        refreshPanel();
        datas.add(mPanelData);
        // 矩形进度条
        refreshProgress();
        datas.add(mProgressData);
        // 控制按钮
        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);
    }

    /**
     * 刷新面板
     */
    private void refreshPanel() {
        // bg pic
        mPanelData.setPower(mLkAirconStat.isOnoff());
        // set temp
        mPanelData.setCurTemp(mLkAirconStat.getSetTemp());
        // tip info
        mPanelData.setAcMode(mLkAirconStat.getShowMode());
        // room temp value
        mPanelData.setAcRoomTemp((int)mLkAirconStat.getHouseTemp());
        // The shortcut info is updated only when the device reports shortcut support.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            // shortcut info
            mShortcutPowerHelper.updateShortcutPower(mLkAirconStat.isOnoff(), mShortcutPowerImpl);
        }

        if (mLkAirconStat.isChildLock()) { //童锁图片
            mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic_power;
        } else {
            mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic;
        }
        mPanelData.notifyDataChanged();
    }

    /**
     * 刷新进度条
     */
    private void refreshProgress() {
        // The set temperature is truncated to a byte, so 26.5 is passed as 26.
        mProgressData.setAcState(mLkAirconStat.isOnoff(), (byte)mLkAirconStat.getSetTemp(), mLkAirconStat.getShowMode());
        mProgressData.notifyDataChanged();
    }

    /**
     * 初始化或刷新控制按钮
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> allItems) {
        // shortcut icon
        Tmc60CtrlData shortcutCtrlData = getCtrlDataFromList(1);
        // Items are added in display order: shortcut, power, scene, child lock, mode, then wind
        // speed. The shortcut button is enabled only when the device supports it.
        shortcutCtrlData.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        shortcutCtrlData.setIc(getWkCtrlPanelIc(1));
        allItems.add(shortcutCtrlData);
        // power
        allItems.add(getCtrlDataFromList(2));

        //场景(组合模式)
        Tmc60CtrlData modeCtrlData =
                getCtrlDataFromList(SF_CTRL_TYPE_SCENE);
        // This overrides the call in getCtrlDataFromList, which passed true as the second
        // argument. Scene, mode and speed therefore follow the power state, while shortcut, power
        // and child lock keep true.
        modeCtrlData.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(),
                false, mLkAirconStat.getShowMode());
        modeCtrlData.setIc(R.drawable.lkac_ic_ctrl_scene);
        allItems.add(modeCtrlData);

        //童锁
        Tmc60CtrlData childLockData = getCtrlDataFromList(SF_CTRL_TYPE_CHILD_LOCK);
        childLockData.mEnable = true;
        childLockData.setIc(R.drawable.lkac_ic_ctrl_childlock);
        allItems.add(childLockData);

        //模式
        Tmc60CtrlData ctrlData = getCtrlDataFromList(5);
        ctrlData.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(), false,
                mLkAirconStat.getShowMode());
        allItems.add(ctrlData);

        // 风速
        ctrlData = getCtrlDataFromList(6);
        ctrlData.setAcState(mLkAirconStat.isOnoff(), mLkAirconStat.isOnoff(), false,
                mLkAirconStat.getShowMode());
        ctrlData.setIc(getWkCtrlPanelIc(6));
        allItems.add(ctrlData);
    }

    /**
     * Looks up an item by its control type, so each button is created once and reused. A reused
     * item gets a fresh icon and state.
     */
    private Tmc60CtrlData getCtrlDataFromList(int ctrlType) {
        for (Tmc60CtrlData data : mCtrlDatas) {
            if ((Integer) data.mOriData == ctrlType) {
                data.setIc(getWkCtrlPanelIc(ctrlType));
                data.notifyDataChanged();
                data.setAcState(mLkAirconStat.isOnoff(), true, false, mLkAirconStat.getShowMode());
                return data;
            }
        }
        Tmc60CtrlData data = new Tmc60CtrlData();
        // Long-click handling is attached only to types 2 and 3.
        if (ctrlType == 2 || ctrlType == 3) {
            data.mItemLongClickListener = this;
        }
        data.mOriData = ctrlType;
        data.setIc(getWkCtrlPanelIc(ctrlType));
        data.mItemClickListener = this;
        data.setAcState(mLkAirconStat.isOnoff(), true, false, mLkAirconStat.getShowMode());
        mCtrlDatas.add(data);
        return data;
    }


    private int getWkCtrlPanelIc(int ctrlType) {
        // The icon depends on the control type, the power state and the displayed wind speed.
        return getAcCtrlPanelIc(ctrlType, mLkAirconStat.isOnoff(), mLkAirconStat.getShowWindSpeed());
    }

    private void ctrlCustomKeyCmd(int ctrlType) {
        if (ctrlType == SF_CTRL_TYPE_SCENE) {
            ctrlScene();
        }
        if (ctrlType == SF_CTRL_TYPE_CHILD_LOCK) {
            ctrlChildLock();
        }
    }

    @Override
    public void updateShortcutTimerUi(boolean isOn, int second) {
        // Called by the shortcut helper to show whether the shortcut timer is on and how many
        // seconds it has.
        mPanelData.setAcShortTimer(isOn, second);
        mPanelData.notifyDataChanged();
    }

    /**
     * 处理声音播放
     */
    private void handleSoundPlay(int ctrlType) {
        // The power state is read before the toggle, so powering off plays sound 2 and powering on
        // plays sound 3. Type 7 is silent here because the slider plays its own sound. Every other
        // type plays sound 4.
        if (ctrlType == 2) {
            if (mLkAirconStat.isOnoff()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (ctrlType != 7) {
            mCommSoundHelper.playSound(4);
        }
    }
}
