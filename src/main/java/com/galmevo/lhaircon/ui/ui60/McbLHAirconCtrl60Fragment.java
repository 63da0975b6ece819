/*
 * Shows and drives the control page for one McbLHAirconSlave, or for a branch's prime device, as a
 * list built on TmcCtrl60Fragment. initDatas resolves the device and its command target.
 * onFirstRefreshPageUi creates a panel item, a temperature slider and three control items, and
 * refreshPageUi rebuilds the same list from device state while reusing cached control items. A
 * click plays a sound, updates local device state and then hands the event to mCmdHandler.
 * ShortcutPowerHelper reports the shortcut timer back through updateShortcutTimerUi only while the
 * callback is set, which happens in initField and onCompatResume and is cleared on pause and
 * destroy.
 */
package com.galmevo.lhaircon.ui.ui60;

import android.view.View;

import com.galaxywind.xutils.sqlite.Selector;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconBranch;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.McbLHSnHelp;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class McbLHAirconCtrl60Fragment extends TmcCtrl60Fragment
        implements  ShortcutPowerHelper.ShortcutPowerUiCallBack {

    // 快捷定时开指令
    private static final int SF_CTRL_TYPE_SHORTCUT_ON = 8;
    // 快捷定时关指令
    private static final int SF_CTRL_TYPE_SHORTCUT_OFF = SF_CTRL_TYPE_SHORTCUT_ON + 1;

    /**
     * Either the branch's prime device or the device looked up by mHandle; every refresh, sound
     * and icon path reads its power and temperature.
     */
    private McbLHAirconSlave mLhDev;
    /**
     * Commands go to the branch itself under group control, otherwise to the device directly.
     */
    private AcCtrlInterface mHeCtrlImpl;
    /**
     * Caches control items by their mOriData type, so repeated refreshes reuse the same holder
     * objects instead of adding new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    private CommSoundHelper mCommSoundHelper;
    private ShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;


    /**
     * Applies the change locally before the command is dispatched: type 2 flips power and redraws
     * the page, and type 7 stores the temperature. For type 7, updateObj must be a boxed Byte, or
     * the cast throws.
     */
    private void changeLocalDataAndRefreshUi(int type, Object updateObj) {

        switch (type) {
            case 2:
                mLhDev.changeNextPower();
                //刷新ui
                refreshPageUi();
                break;
            case 7:
                byte co = (byte) updateObj;
                mLhDev.changeLocalTemp(co);
                break;
            default:
                break;
        }

    }

    @Override
    protected void ctrlPower(Object obj) {
        // Sends whatever power value mLhDev holds now; for a click on item 2,
        // changeLocalDataAndRefreshUi has already flipped it before mCmdHandler is notified.
        mHeCtrlImpl.setPower(mLhDev.getPower());
    }

    @Override
    protected void ctrlTemp(Object obj) {
        // obj must be a Float, and the byte cast drops the fraction, so 24.7 is sent as 24.
        float co = (float) obj;
        mHeCtrlImpl.setTemp((byte) co);
    }

    @Override
    protected void ctrlTimer(Object obj) {
        // Timers are refused under group control with an alert.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    /**
     * 快捷定时开关
     */
    protected void ctrlShortcut() {
        // The device's current power state is passed to the helper with the shortcut event.
        mShortcutPowerHelper.onHappendShortcutPower(mLhDev.getPower());
    }

    @Override
    protected void ctrlCustomKey(int clickId, Object data) {
        ctrlCustomKeyCmd(clickId);
    }

    @Override
    protected boolean initDatas() {
        BranchDev branchDev = getBranchDev();
        // A branch means group control; otherwise the device comes from the factory by mHandle,
        // and a device of another class makes the cast throw ClassCastException.
        if (branchDev instanceof McbLHAirconBranch) {
            McbLHAirconBranch branch = (McbLHAirconBranch) branchDev;
            mLhDev = branch.getPrimeDev();
            mShortcutPowerImpl = branch.getShortcutPowerImpl();
            mHeCtrlImpl = branch;
        } else {
            mLhDev = (McbLHAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
            if (mLhDev != null) {
                mShortcutPowerImpl = mLhDev.getShortcutPowerImpl();
                mHeCtrlImpl = mLhDev;
            }
        }

        // Shown at most once per fragment instance because of isShowDilog, and never for ext type
        // 244.
        if (isShowDilog && mLhDev != null && mLhDev.getExtType() != 244) {
            showTipsDialog();
            isShowDilog = false;
        }

        // On false, mHeCtrlImpl and mShortcutPowerImpl stay unset, and the refresh methods would
        // fail on them.
        return mLhDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onItemClick(final View v, BaseHolderData holder) {
        // mOriData must be an Integer item type.
        final int viewType = (int) holder.mOriData;

        handleSoundPlay(viewType);
        // Types of 4096 and above only get the click sound, with no local change and no command.
        if(viewType >= 4096){
            return;
        }

        changeLocalDataAndRefreshUi(viewType, holder.extraObj);
        mCmdHandler.onHappened(viewType, holder.extraObj);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData holder) {
        if (!(holder.mOriData instanceof Integer))
            return false;

        int type = (int) holder.mOriData;
        if (isGroupControl()) {
            return false;
        }
        // No type has a long-click action, so this returns false in every case.
        switch (type) {
            default:
                return false;
        }

    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        checkDevOffline(mLhDev);

        // Order fixes the list layout: panel, then slider, then the control items.
        List<BaseHolderData> lists = new ArrayList<>();
        refreshPanel();
        lists.add(mPanelData);

        refreshProgress();
        lists.add(mProgressData);

        initOrRefreshCtrlItems(lists);

        updateListDatas(lists);
    }

    @Override
    public void updateShortcutTimerUi(boolean isStart, int timer) {
        // mPanelData exists only after onFirstRefreshPageUi, so callbacks must not arrive before
        // the first refresh.
        mPanelData.setAcShortTimer(isStart, timer);
        mPanelData.notifyDataChanged();
    }

    private void refreshPanel() {
        mPanelData.setPower(mLhDev.getPower());
        mPanelData.setCurTemp(mLhDev.getTemp());
        // Mode is fixed at 4 for the panel, the slider and every control item.
        mPanelData.setAcMode((byte) 4);
        mPanelData.setAcRoomTemp(mLhDev.getRoomTemp());
        // The helper is told about power and shortcut state only when the device supports shortcut
        // power.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mLhDev.getPower(), mShortcutPowerImpl);
        }
        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        mProgressData.setAcState(mLhDev.getPower(), mLhDev.getTemp(), (byte) 4);
        mProgressData.notifyDataChanged();
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> lists) {
        Tmc60CtrlData shortOnCtrlData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_ON);
        // Shortcut-on is enabled only when supported and the device is off, and shortcut-off only
        // when supported and on; a supported device that is on gets on=false and off=true.
        shortOnCtrlData.setAcState(mLhDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() &&
                !mLhDev.getPower(), false, (byte) 4);
        // Set after getCtrlDataFromList has set its default icon, so this timer icon wins.
        shortOnCtrlData.setIc(R.drawable.cmac_ic_ctrl_timer_on);
        lists.add(shortOnCtrlData);

        lists.add(getCtrlDataFromList(2));

        Tmc60CtrlData shortOffCtrlData = getCtrlDataFromList(SF_CTRL_TYPE_SHORTCUT_OFF);
        shortOffCtrlData.setAcState(mLhDev.getPower(), mShortcutPowerImpl.isSupportShortcutPower() &&
                mLhDev.getPower(), false, (byte) 4);
        shortOffCtrlData.setIc(R.drawable.cmac_ic_ctrl_timer_off);
        lists.add(shortOffCtrlData);
    }

    /**
     * Linear search by type. A found item has its icon and state refreshed; otherwise a new item
     * is created, given long-click for types 2 and 3, and appended to the cache.
     */
    private Tmc60CtrlData getCtrlDataFromList(int oriData) {
        for (Tmc60CtrlData data : mCtrlDatas) {
            int dataType = (int) data.mOriData;
            if (dataType == oriData) {
                data.setIc(getWkCtrlPanelIc(oriData));
                data.notifyDataChanged();
                data.setAcState(mLhDev.getPower(), true, false, (byte) 4);
                return data;
            }
        }
        Tmc60CtrlData ctrlData = new Tmc60CtrlData();
        if (oriData == 2 || oriData == 3) {
            ctrlData.mItemLongClickListener = this;
        }

        ctrlData.mOriData = oriData;
        ctrlData.setIc(getWkCtrlPanelIc(oriData));
        ctrlData.mItemClickListener = this;
        ctrlData.setAcState(mLhDev.getPower(), true, false, (byte) 4);
        mCtrlDatas.add(ctrlData);
        return ctrlData;
    }

    private int getWkCtrlPanelIc(int oriData) {
        // Passes mode 0 to the icon lookup, unlike the 4 used for item states.
        return getAcCtrlPanelIc(oriData, mLhDev.getPower(), (byte) 0);
    }

    private void ctrlCustomKeyCmd(int clickId) {
        switch (clickId) {
            // Any other click id is ignored here.
            case SF_CTRL_TYPE_SHORTCUT_ON:
            case SF_CTRL_TYPE_SHORTCUT_OFF:
                ctrlShortcut();
                break;
        }
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> lists = new ArrayList<>();

        mPanelData = new TmcPanel60Data();
        refreshPanel();
        // The panel's upper limit matches the slider range of 5 to 35.
        mPanelData.mLimitMax = 35;
        lists.add(mPanelData);

        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.setLimit(5, 35);
        mProgressData.mItemSpanSize = 3;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progress, float co, boolean isChange) {
                // Only a finished change plays sound 4 and sends command 7 with the float value,
                // while every callback updates the local temperature and panel, so dragging shows
                // the value without sending it.
                if (isChange) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, co);
                }
                mLhDev.changeLocalTemp((byte) co);
                mPanelData.setCurTemp(co);
                mPanelData.notifyDataChanged();
            }
        };
        lists.add(mProgressData);

        initOrRefreshCtrlItems(lists);

        updateListDatas(lists);
    }

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // Registers this fragment for shortcut timer updates.
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.lhac_device_name);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are dropped on pause and re-registered on resume, but only outside group control.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (!isGroupControl()) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the helper is created only in initField.
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    private void handleSoundPlay(int actionType) {
        switch (actionType) {
            case 2:
                // Power is read before changeLocalDataAndRefreshUi flips it, so an on device plays
                // sound 2 and an off device plays sound 3.
                if (mLhDev.getPower()) {
                    mCommSoundHelper.playSound(2);
                } else {
                    mCommSoundHelper.playSound(3);
                }
                break;
            // The slider plays its own sound in its progress listener.
            case 7:
                break;
            default://"普通命令"
                mCommSoundHelper.playSound(4);
                break;
        }
    }


    /**
     * Set to false after the first check so the tip is not offered again on later initDatas calls.
     */
    private boolean isShowDilog = true;
    private void showTipsDialog() {
        // Any stored row for this serial number suppresses the dialog on later visits.
        final IDBStore idbStore = StoreManager.getInstance().getCustomDataBaseInterface("db_lh_dev_tip.db");
        final long sn = mLhDev.getMcbLHAirconInfo().getSn();
        List list = idbStore.findAll(
                Selector.from(McbLHSnHelp.class).expr("sn", "=", Long.valueOf(sn)));
        if(list != null && list.size() > 0) {
            return;
        }
        String winterTip = getString(R.string.lhac_winter_tip);
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; August gives 8, inside 5 to 10,
        // so the summer tip is shown.
        int month = ca.get(Calendar.MONTH) + 1;
        if (month >= 5 && month <= 10) {
            winterTip = getString(R.string.lhac_summer_tip);
        }
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(winterTip, 0);
        dialog.setTitle(getString(R.string.bsvw_comm_remind_tips));
        dialog.setNegativeMsg(R.string.bsvw_comm_no_remind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "no remind" button stores the serial number; OK and cancel just close,
                // so the tip returns next time.
                idbStore.save(new McbLHSnHelp(sn));
            }
        });
        dialog.setNegativeTextColorRid(R.color.bsvw_color_state_gray_or_white);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, null);
        dialog.setPositiveTextColorRid(R.color.comm_main);
        dialog.setCancelable(true);
        dialog.setTouchCancelEnable(true);
        dialog.show(this);
    }

}
