/*
 * Drives the control page of an infrared air conditioner device as a two-column grid of holder
 * items: a status panel, a temperature progress bar and four buttons. initDatas picks the device
 * object and the command target, onFirstRefreshPageUi creates the panel and progress holders, and
 * every refreshPageUi rebuilds the list from those same objects plus cached button holders. A
 * click first changes the local device state and redraws, then hands the panel type to the
 * inherited command handler. The ctrl overrides send values read back from that local state
 * through mWukongCtrlImpl.
 */
package com.galmevo.irrt.ui.ui60;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.irrt.R;
import com.galmevo.irrt.dev.McbIrrtBranch;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.irrt.utils.IrrtUtils;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleGridSpan;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

public class McbIrtCtrl60Fragment extends TmcCtrl60Fragment {
    /**
     * Column count of the grid, also used as the progress bar's span so it fills a whole row.
     */
    private static final int SF_GRID_NUM             = 2;
    /**
     * Panel types for the custom keys; they are stored as the buttons' mOriData and matched in
     * both the local-change switch and ctrlCustomKeyCmd.
     */
    private static final int SF_CTRL_TYPE_POWER_ON   = 8;
    private static final int SF_CTRL_TYPE_POWER_OFF  = 9;
    private static final int SF_CTRL_TYPE_TEMP_UP    = 10;
    private static final int SF_CTRL_TYPE_TEMP_DOWN  = 11;

    // device data obj
    private McbIrrtSlave mIrrtSlave;
    /**
     * Where commands are sent: the branch object when the page was opened on a branch, otherwise
     * the slave device itself.
     */
    private AcCtrlInterface mWukongCtrlImpl;

    // Page list data
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    /**
     * Button holders are kept here and reused on every refresh, looked up by their panel type, so
     * each button keeps one holder object for the page's lifetime.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

    // Kit class
    private CommSoundHelper mCommSoundHelper;

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        setTitle(R.string.irrt_dev_name);
    }

    @Override
    protected boolean initDatas() {
        // Returns true only when a slave device was found, so page setup depends on mIrrtSlave
        // being non-null afterwards.
        BranchDev branchDev = getBranchDev();
        if (branchDev instanceof McbIrrtBranch) {
            McbIrrtBranch primeBh = (McbIrrtBranch) branchDev;
            McbIrrtSlave primeDev = primeBh.getPrimeDev();
            // Set even when the branch has no prime device, although false is then returned.
            mWukongCtrlImpl = primeBh;
            if (primeDev != null) {
                mIrrtSlave = primeDev;
            }
            return primeDev != null;
        } else {
            // Without a branch, the slave is looked up by the page's handle and serves as both
            // data source and command target.
            McbIrrtSlave primeDev = IrrtUtils.findIrrtSlave(mHandle);
            if (primeDev != null) {
                mIrrtSlave = primeDev;
                mWukongCtrlImpl = primeDev;
            }
            return mIrrtSlave != null;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Custom title bar
        getBarHelper().setTitleBarNewStyle();

        setBackgroundColor(UiShareData.sThemeManager.
                getColor(R.styleable.CustomTheme_color_bg_set, 0xFFFFFFFF));

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SF_GRID_NUM);
        BaseRecyclerAdapter adapter = SimpleAdapterHelper.recyclerAdapter();
        // The span size lookup is set before the layout manager and adapter are attached
        layoutManager.setSpanSizeLookup(new SimpleGridSpan(adapter, SF_GRID_NUM));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if(!isGroupControl()) {
            // Group control pages register no per-handle events, while onCompatPause unregisters
            // in every case.
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> list = new ArrayList<>();
        // Power control area, update data
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        list.add(mPanelData);

        // A temperature control bar is placed in the page.
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        // Set the incoming number of columns to span
        mProgressData.mItemSpanSize = SF_GRID_NUM;
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView view, float progress, boolean fromUser) {
                // Every change updates the local temperature and panel, but only a user drag plays
                // a sound and issues command 7; e.g. progress 24.7 is sent as 24 and stored as
                // byte 24.
                if (fromUser) {
                    mCommSoundHelper.playSound(4);
                    mCmdHandler.onHappened(7, (int) progress);
                }
                mIrrtSlave.changeLocalTemp((byte) progress);
                mPanelData.setCurTemp((int) progress);
                mPanelData.notifyDataChanged();
            }
        };
        list.add(mProgressData);

        // Initialize the control button
        initOrRefreshCtrlItems(list);
        updateListDatas(list);

    }

    @Override
    public void onItemClick(View view, BaseHolderData data) {
        // mOriData must hold an Integer panel type, or this cast throws.
        int panelType = (int) data.mOriData;
        handleSoundPlay(panelType);

        // The sound has already played; types of 4096 and above stop here with no local change and
        // no command.
        if (panelType >= 4096) {
            return;
        }
        // Local state changes before the command so the ctrl methods, which read mIrrtSlave, send
        // the new value.
        changeLocalDataAndRefreshUi(panelType, data.extraObj);
        mCmdHandler.onHappened(panelType, data.extraObj);
    }

    /**
     * Only the four custom types and types 5 and 6 change local state; any other type, such as 7,
     * leaves it untouched.
     */
    private void changeLocalDataAndRefreshUi(int ctrlType, Object extra) {
        switch (ctrlType) {
            case SF_CTRL_TYPE_POWER_ON:
                mIrrtSlave.changePower(true);
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_POWER_OFF:
                mIrrtSlave.changePower(false);
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_TEMP_UP:
                // Steps one degree from the device's current value, e.g. 25 becomes 26, and the
                // page is redrawn.
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() + 1));
                refreshPageUi();
                break;
            case SF_CTRL_TYPE_TEMP_DOWN:
                mIrrtSlave.changeLocalTemp((byte) (mIrrtSlave.getTemp() - 1));
                refreshPageUi();
                break;
            case 5:
                mIrrtSlave.changeNextMode();
                refreshPageUi();
                break;
            case 6:
                mIrrtSlave.changeNextWind();
                refreshPageUi();
                break;
            default:
                break;
        }
    }

    // Commands sent through AcCtrlInterface
    /*============================= start ===================================*/
    @Override
    protected void ctrlPower(Object extra) {
        // Sends the power state already set locally by the click, not a toggle.
        mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
    }

    @Override
    protected void ctrlTemp(Object extra) {
        // extra must be an Integer, as passed with command 7 from the progress listener, or this
        // cast throws.
        int progress = (int) extra;
        mWukongCtrlImpl.setTemp((byte) progress);
    }

    @Override
    protected void ctrlMode(Object extra) {
        mWukongCtrlImpl.setMode(mIrrtSlave.getMode());
    }

    @Override
    protected void ctrlWindSpeed(Object extra) {
        mWukongCtrlImpl.setWind(mIrrtSlave.getWind());
    }

    @Override
    protected void ctrlCustomKey(int panelType, Object extra) {
        ctrlCustomKeyCmd(panelType);
    }
    /*============================= end =====================================*/

    private void ctrlCustomKeyCmd(int panelType) {
        // On and off both send the current power value, which the click already set to true or
        // false; the temperature keys send the already-stepped temperature.
        switch (panelType) {
            case SF_CTRL_TYPE_POWER_OFF:
            case SF_CTRL_TYPE_POWER_ON:
                mWukongCtrlImpl.setPower(mIrrtSlave.getPower());
                break;
            case SF_CTRL_TYPE_TEMP_DOWN:
            case SF_CTRL_TYPE_TEMP_UP:
                mWukongCtrlImpl.setTemp(mIrrtSlave.getTemp());
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Determine if the device is offline
        checkDevOffline(mIrrtSlave);

        // Rebuilt in the same order each time: panel, progress bar, then the four buttons.
        List<BaseHolderData> list = new ArrayList<>();
        // Update the interface, the relevant data change
        refreshPanel();
        list.add(mPanelData);
        refreshProgress();
        list.add(mProgressData);

        // Update control button status
        initOrRefreshCtrlItems(list);
        updateListDatas(list);
    }

    private void refreshPanel() {
        // Equipment status
        if(isGroupControl()) {
            mPanelData.mStatusDesc = getStringSafely(R.string.cmac_power_off);
        } else {
            // A single device shows the power-off text when it is invalid or has a code, and the
            // no-match text otherwise.
            mPanelData.mStatusDesc = getStringSafely((mIrrtSlave.isIrtInvalid() || mIrrtSlave.hasIrtCode())
                    ? R.string.cmac_power_off : R.string.irrt_no_match);

        }
        // Power state
        if (!isGroupControl() && (mIrrtSlave.isIrtInvalid() || !mIrrtSlave.hasIrtCode())) {
            mPanelData.setPower(false);
        } else {
            mPanelData.setPower(true);
            mPanelData.setCurTemp(mIrrtSlave.getTemp());
            mPanelData.setAcMode(mIrrtSlave.getMode());
        }

        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        // The progress bar is always set active, whatever the power state.
        mProgressData.setAcState(true, mIrrtSlave.getTemp(), mIrrtSlave.getMode());
        mProgressData.notifyDataChanged();
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> list) {
        // Wind adjustment
        Tmc60CtrlData item1 = getCtrlDataFromList(6);
        // Buttons are added in the order wind, off, mode, on, which fixes their grid positions.
        item1.setAcState(true, true, false, mIrrtSlave.getMode());
        list.add(item1);

        // Key off
        Tmc60CtrlData item2 = getCtrlDataFromList(SF_CTRL_TYPE_POWER_OFF);
        item2.setAcState(true, true, true, mIrrtSlave.getMode());
        // Replaces the icon that getCtrlDataFromList set from the wind-based lookup.
        item2.setIc(R.drawable.irrt_ic_ctrl_off);
        list.add(item2);

        // Mode adjustment
        Tmc60CtrlData item3 = getCtrlDataFromList(5);
        item3.setAcState(true, true, false, mIrrtSlave.getMode());
        list.add(item3);

        // Key on
        Tmc60CtrlData item4 = getCtrlDataFromList(SF_CTRL_TYPE_POWER_ON);
        item4.setAcState(true, true, false, mIrrtSlave.getMode());
        item4.setIc(R.drawable.irrt_ic_ctrl_on);
        list.add(item4);
    }

    /**
     * Linear search of the cache; a found item gets a fresh icon and state, otherwise a new item
     * is created, given click listeners and cached.
     */
    private Tmc60CtrlData getCtrlDataFromList(int panelType) {
        for (Tmc60CtrlData item : mCtrlDatas) {
            if ((int) item.mOriData == panelType) {
                item.setIc(getWkCtrlPanelIc(panelType));
                item.notifyDataChanged();
                item.setAcState(true, true, false, mIrrtSlave.getMode());
                return item;
            }
        }
        Tmc60CtrlData item = new Tmc60CtrlData();
        // Only types 2 and 3 get a long-click listener; none of the four buttons built here uses
        // those types.
        if(panelType == 2 || panelType == 3) {
            item.mItemLongClickListener = this;
        }
        item.mOriData = panelType;
        item.setIc(getWkCtrlPanelIc(panelType));
        item.mItemClickListener = this;
        item.setAcState(true, true, false, mIrrtSlave.getMode());
        mCtrlDatas.add(item);
        return item;
    }

    private int getWkCtrlPanelIc(int panelType) {
        // The icon depends on the current wind speed, so refreshes update it.
        return getAcCtrlPanelIc(panelType, true, mIrrtSlave.getWind());
    }

    private void handleSoundPlay(int panelType) {
        // Power on plays sound 3, power off sound 2, and every other type sound 4.
        if (panelType == SF_CTRL_TYPE_POWER_ON) {
            mCommSoundHelper.playSound(3);
        } else if (panelType == SF_CTRL_TYPE_POWER_OFF) {
            mCommSoundHelper.playSound(2);
        } else {
            mCommSoundHelper.playSound(4);
        }
    }

    @Override
    public boolean onItemLongClick(View view, BaseHolderData data) {
        // Long clicks are not consumed.
        return false;
    }
}
