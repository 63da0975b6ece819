/*
 * Drives the control page for one Wukong air-conditioner device, or for a branch that forwards
 * commands to several devices. initDatas binds the device model and its control interface, after
 * which onFirstRefreshPageUi and refreshPageUi rebuild the same list each time: a panel, a
 * temperature slider and six cached control buttons, all read from the device model. A click first
 * changes the local model and refreshes the page, then hands the index to the command handler,
 * whose ctrl* hooks read the already-changed value back from the model and send it. Power commands
 * also schedule a one-off prompt that can lead to the adjust pages.
 */
package com.galmevo.mnwk.ui.ui60;

import android.os.Handler;
import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongBranch;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.adjust.McbWkAutoAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOperationAdjustFragment;
import com.galmevo.mnwk.ui.view.TripleItemDialog;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the shortcut-power UI callback so the helper can push countdown updates into the
 * panel through updateShortcutTimerUi.
 */
public class McbWukongCtrl60Fragment extends TmcCtrl60Fragment
        implements ShortcutPowerHelper.ShortcutPowerUiCallBack{

    private CommSoundHelper mCommSoundHelper;
    private ShortcutPowerHelper mShortcutPowerHelper;
    private ShortcutPowerImpl mShortcutPowerImpl;

    /**
     * In the branch path this is the branch's prime device, so every panel value on the page
     * mirrors that one device.
     */
    private McbWukongSlave mWukongDev;
    /**
     * Assigned only in the single-device path of initDatas; in the branch path it stays null.
     */
    private ClibMcbWkAdjust mWkAdjust;
    /**
     * Command target: the branch itself when controlling a group, otherwise the device, so ctrl*
     * calls reach every device of a branch.
     */
    private AcCtrlInterface mWukongCtrlImpl;
    /**
     * Cache of control items keyed by mOriData, reused across refreshes so the list keeps the same
     * holder objects.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private TripleItemDialog itemDialog;

    /**
     * Creates the helpers and sets the page title; the callback set here is later cleared on pause
     * and set again on resume.
     */
    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.mnwk_dev_name);
    }

    /**
     * Returns whether the page has a device to show. A branch only needs its prime device. A
     * single device also needs its adjust data.
     */
    @Override
    protected boolean initDatas() {
        boolean hasDev = false;
        BranchDev dev = getBranchDev();
        if (dev instanceof McbWukongBranch) {
            McbWukongBranch branch = (McbWukongBranch) dev;
            McbWukongSlave wSlave = branch.getPrimeDev();
            mShortcutPowerImpl = branch.getShortcutPowerImpl();
            mWukongCtrlImpl = branch;

            if (null != wSlave) {
                mWukongDev = wSlave;
            }
            hasDev = wSlave != null;
        } else {
            McbWukongSlave wkSlave = (McbWukongSlave) UiShareData.sApiFactory.getDev(mHandle);
            if (null != wkSlave) {
                mWukongDev = wkSlave;
                mShortcutPowerImpl = mWukongDev.getShortcutPowerImpl();
                mWukongCtrlImpl = wkSlave;
                mWkAdjust = wkSlave.getWkAdjust();
            }
            hasDev = wkSlave != null && mWkAdjust != null;
        }
        return hasDev;
    }

    /**
     * Builds the list once: panel, slider spanning three columns, then the control buttons, and
     * finally may prompt for code matching.
     */
    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();

        // 面板控制数据
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        datas.add(mPanelData);

        // 温度进度条
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progressView, float value, boolean fromUser) {
                // Only user drags play the click sound and are recorded as command 7; programmatic
                // updates only sync the local model and panel.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    // 记录操作
                    mCmdHandler.onHappened(7, (int) value);
                }

                // The float is truncated to int before the byte cast, so 24.7 becomes temperature
                // 24.
                mWukongDev.changeLocalTemp((byte) (int) value);
                mPanelData.setCurTemp((int) value);
                mPanelData.notifyDataChanged();
            }
        };

        datas.add(mProgressData);

        initOrRefreshCtrlList(datas);

        updateListDatas(datas);

        // 弹出对码引导
        postShowMatchDialog();
    }


    /**
     * Reuses the holder objects created on first refresh and only re-reads the device state into
     * them; onFirstRefreshPageUi must have run first.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkDevOffline(mWukongDev);

        List<BaseHolderData> datas = new ArrayList<>();

        refreshPanel();
        datas.add(mPanelData);

        refreshProgress();
        datas.add(mProgressData);

        initOrRefreshCtrlList(datas);

        updateListDatas(datas);
    }

    private void refreshPanel(){
        mPanelData.setPower(mWukongDev.getPower());
        mPanelData.setCurTemp(mWukongDev.getTemp());
        mPanelData.setAcMode(mWukongDev.getMode());
        mPanelData.setAcRoomTemp(mWukongDev.getRoomTemp());
        mPanelData.setHumDesc(UiUtils.TempHum.getHumDesc(mWukongDev.getRoomHum()));

        // Battery fields are written only for devices that report a battery; otherwise they keep
        // whatever values they held.
        if (mWukongDev.isSupportBattery()){
            mPanelData.mBattery = mWukongDev.getBattery();
            mPanelData.mIsCharging = mWukongDev.isCharging();
        }

        if(mShortcutPowerImpl.isSupportShortcutPower()){
            mShortcutPowerHelper.updateShortcutPower(mWukongDev.getPower(), mShortcutPowerImpl);
        }

        mPanelData.notifyDataChanged();
    }

    private void refreshProgress(){
        mProgressData.setAcState(mWukongDev.getPower(), mWukongDev.getTemp(), mWukongDev.getMode());
        mProgressData.notifyDataChanged();
    }

    /**
     * Event registration is skipped in group control; the UI callback is reattached here because
     * onCompatPause clears it.
     */
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mWukongDev.getMasterHandle(), 4);
        }

        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    /**
     * Releases the shortcut helper and drops its reference to this page so no countdown update
     * arrives after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    /**
     * Adds six buttons in the fixed order shortcut, power, wind direction, timer, mode, wind
     * speed. The per-type setAcState calls override the default state that getCtrlDataFromList
     * applies.
     */
    private void initOrRefreshCtrlList(List<BaseHolderData> datas){

        Tmc60CtrlData shortcut = getCtrlDataFromList(1);
        shortcut.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        shortcut.setIc(getWkCtrlPanelIc(1));
        datas.add(shortcut);

        Tmc60CtrlData power = getCtrlDataFromList(2);
        datas.add(power);

        Tmc60CtrlData winddire = getCtrlDataFromList(3);
        // The third flag is true only while powered and with wind direction 1, so the button shows
        // as off whenever power is off.
        winddire.setAcState(mWukongDev.getPower(), mWukongDev.getPower(),
                mWukongDev.getPower() && mWukongDev.getWindDirect() == 1, mWukongDev.getMode());
        datas.add(winddire);

        Tmc60CtrlData timer = getCtrlDataFromList(4);
        datas.add(timer);

        Tmc60CtrlData mode = getCtrlDataFromList(5);
        mode.setAcState(mWukongDev.getPower(), mWukongDev.getPower(),
                false, mWukongDev.getMode());
        datas.add(mode);

        Tmc60CtrlData windspeed = getCtrlDataFromList(6);
        // Wind speed passes power and isSupportCtrlMode combined as its second flag; the other
        // buttons pass plain power.
        windspeed.setAcState(mWukongDev.getPower(), mWukongDev.getPower() && mWukongDev.isSupportCtrlMode(),
                false, mWukongDev.getMode());
        datas.add(windspeed);

        updateListDatas(datas);
    }

    /**
     * Finds the cached item whose mOriData equals type, refreshes its icon and default state, and
     * returns it. Otherwise it creates, caches and returns a new one, so each type has at most one
     * entry.
     */
    private Tmc60CtrlData getCtrlDataFromList(int type){
        for (Tmc60CtrlData ctrl: mCtrlDatas){
            int orida = (int) ctrl.mOriData;
            if (orida == type){
                ctrl.setIc(getWkCtrlPanelIc(type));
                ctrl.notifyDataChanged();
                ctrl.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
                return ctrl;
            }
        }

        Tmc60CtrlData newCtrl = new Tmc60CtrlData();
        newCtrl.mOriData = type;
        newCtrl.setIc(getWkCtrlPanelIc(type));
        newCtrl.mItemClickListener = this;
        newCtrl.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
        mCtrlDatas.add(newCtrl);
        return newCtrl;
    }

    /** 获取悟空对应位置的空调面板值 */
    private int getWkCtrlPanelIc(int idx) {
        return getAcCtrlPanelIc(idx, mWukongDev.getPower(), mWukongDev.getWind());
    }

    /**
     * Order matters: sound first, so the power sound reflects the state before the toggle; then
     * the local change; then the command, which reads the new state.
     */
    @Override
    public void onItemClick(View itemView, BaseHolderData ctrlData) {

        int wkIdx = (int) ctrlData.mOriData;
        // 温度条滑动时,不播放提示音
        handleSoundPlay(wkIdx);

        // Outside group control a device whose infrared state is invalid only shows a "fetching
        // data" toast, and one without an infrared code is sent to the matching prompt; neither
        // sends a command.
        if (!isGroupControl()) {
            if (mWukongDev.isIrtInvalid()) {
                AlertToast.showAlert(this, ThemeManager.getString(R.string.bsvw_comm_obtain_data));
                return;
            }

            if (!mWukongDev.hasIrtCode()) {
                showGotoMatchPageDialog();
                return;
            }
        }

        changeLocalDataAndRefreshUi(wkIdx, ctrlData.extraObj);

        mCmdHandler.onHappened(wkIdx, ctrlData.extraObj);
    }

    /**
     * Sends the model's current power, already toggled by changeNextPower in the click path, not
     * the param, then schedules the failure check.
     */
    @Override
    protected void ctrlPower(Object param) {
        mWukongCtrlImpl.setPower(mWukongDev.getPower());
        postShowFailedCtrlDialog();
    }

    @Override
    protected void ctrlTemp(Object param) {
        // Unlike the other hooks, temperature comes from param, which the slider passes as an int.
        int temp = (int) param;
        mWukongCtrlImpl.setTemp((byte) temp);
    }

    @Override
    protected void ctrlMode(Object param) {
        mWukongCtrlImpl.setMode(mWukongDev.getMode());
    }

    @Override
    protected void ctrlWindDirect(Object param) {
        mWukongCtrlImpl.setWindDirect(mWukongDev.getWindDirect());
    }

    @Override
    protected void ctrlWindSpeed(Object param) {
        mWukongCtrlImpl.setWind(mWukongDev.getWind());
    }

    /**
     * Timers are per device, so group control only shows a "not supported" alert.
     */
    @Override
    protected void ctrlTimer(Object param) {
        if (isGroupControl()){
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }

        CommTimerListFragment.showThisPage(this, mHandle);
    }

    @Override
    protected void ctrlShortcut(Object param) {
        mShortcutPowerHelper.onHappendShortcutPower(mWukongDev.getPower());
    }

    @Override
    public void updateShortcutTimerUi(boolean isLock, int remainSec) {
        mPanelData.setAcShortTimer(isLock, remainSec);
        mPanelData.notifyDataChanged();
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    @Override
    public boolean onItemLongClick(View sourceView, BaseHolderData ctrlData) {
        return false;
    }

    /**
     * 改变本地数据后刷新界面(对于不是轮询当前下发的数据,需要本地改变数值后刷新界面)
     */
    private void changeLocalDataAndRefreshUi(int idx, Object param) {
        switch (idx) {
            case 2:
                mWukongDev.changeNextPower();
                refreshPageUi();
                break;
            case 6:
                mWukongDev.changeNextWind();
                refreshPageUi();
                break;
            case 3:
                mWukongDev.changeNextWindDirect();
                refreshPageUi();
                break;
            case 5:
                mWukongDev.changeNextMode();
                refreshPageUi();
                break;
            case 7:
                mWukongDev.changeLocalTemp((byte) param);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的索引值来处理对应的音频播放提示音
     */
    private void handleSoundPlay(int idx) {
        switch (idx) {
            case 2:
                if (mWukongDev.getPower()) {
                    mCommSoundHelper.playSound(2);
                } else {
                    mCommSoundHelper.playSound(3);
                }
                break;
            case 7:
                break;
            default:
                mCommSoundHelper.playSound(4);
                break;
        }
    }

    /**
     * 需要弹出匹配 对码的弹框
     */
    private void postShowMatchDialog() {
        if(!isGroupControl()){
            if (mWukongDev != null && !mWukongDev.isIrtInvalid() && !mWukongDev.hasIrtCode()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGotoMatchPageDialog();
                    }
                }, 100);
            }
        }
    }

    private void showGotoMatchPageDialog() {
        MsgDialogFragment msgDialog = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.bsvw_comm_remind_tips), 0);
        msgDialog.setMsgContent(R.string.cmac_unmatch_dialog_msg);
        msgDialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        // Confirming opens the code matching page for this handle; cancel just closes the dialog.
        msgDialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
            }
        });
        msgDialog.show(this);
    }

    /**
     * True while a delayed failure check is pending; it makes power taps within 100 ms share a
     * single check.
     */
    private boolean mPostShowing;
    private Handler mHandler = new Handler();
    private void postShowFailedCtrlDialog() {
        if (!isGroupControl()) {
            if (!mPostShowing) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared after the run whether or not the dialog was shown,
                        // so the next power command can schedule again.
                        if (mPostShowing && !isFinishing()) {
                            showFailedCtrlDialog();
                        }
                        mPostShowing = false;
                    }
                }, 100);
                mPostShowing = true;
            }
        }
    }

    /**
     * Shows the "did it work" dialog only when the device reports an auto-check failure, no such
     * dialog is already added, and the stored throttle allows it.
     */
    private void showFailedCtrlDialog() {
        if (!mWukongDev.autoCheckFailed()) {
            return;
        }

        if (null != itemDialog && itemDialog.isAdded()) {
            return;
        }

        // The stored value is a time in seconds, or -1 after "don't show again". A missing key
        // reads as 0, which gives a large delta and lets the dialog show.
        int lastTime = StoreManager.getInstance().getDefaultSharedPrfInterface().
                take(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), 0);
        int now = (int) (System.currentTimeMillis() / 1000);
        int delta = now - lastTime;
        // Example: last shown at 1000 s and now 1045 s gives delta 45, so nothing is shown; at
        // 1061 s the delta is 61 and the dialog appears. A negative delta, as when the clock moved
        // back, also lets it show.
        if (lastTime == -1 || (delta >=0 && delta <= 60)) {
            return;
        }

        itemDialog = TripleItemDialog.buildItemDialog();
        itemDialog.setTitle(R.string.bsvw_comm_remind_tips);
        itemDialog.setMsg(R.string.mnwk_check_remind);
        itemDialog.setItemText(R.string.mnwk_control_ok, R.string.mnwk_control_failed, R.string.mnwk_upgrade_alert_noshow);
        itemDialog.setItemClickListener(new TripleItemDialog.TripleItemClickListener() {
            @Override
            public void itemClickListener(TripleItemDialog dialog, int index) {
                // Item 0 opens auto adjust in mode 0. Item 1 opens operation adjust for one-way
                // IR, otherwise auto adjust in mode 1. Item 2 stores -1 to suppress future
                // prompts. Each choice then dismisses the dialog.
                switch (index) {
                    case 0:
                        McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 0);
                        break;
                    case 1:
                        if (mWkAdjust.isIrOneWay()) {
                            McbWkOperationAdjustFragment.showThisPage(getContext(), mHandle);
                        }
                        else {
                            McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 1);
                        }
                        break;
                    case 2: {
                        StoreManager.getInstance().getDefaultSharedPrfInterface().save(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), -1);
                    }
                        break;
                    default:
                        break;
                }

                dialog.dismiss();
            }
        });
        itemDialog.show(this);

        // Saved after showing, so the 60-second window starts from this display and not from the
        // user's choice.
        StoreManager.getInstance().getDefaultSharedPrfInterface().
                save(McbWukongSlave.buildKeyForCheckFlag(mWukongDev), (int)(System.currentTimeMillis() / 1000));

    }
}
