/*
 * Control page for one heat valve. It looks up the device by the page handle, copies its manual,
 * heat and economy temperatures into a local ClibHeatValveTemp, and builds a panel, a temperature
 * slider and two control items from that copy. A user action first changes the local copy and
 * redraws the page, then goes to the base command handler; the ctrl overrides here send the copy
 * to the device. The manual temperature also carries the power state: MANUAL_OFF means off, any
 * other value means on. Between resume and pause, the shortcut-power helper reports timer changes
 * through updateShortcutTimerUi.
 */
package com.galmevo.heatvalve.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.heatvalve.R;
import com.galmevo.heatvalve.data.ClibHeatValveTemp;
import com.galmevo.heatvalve.dev.McbHeatValveSlave;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;

import java.util.ArrayList;
import java.util.List;

public class McbHeatValueCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
    private McbHeatValveSlave mHeatValveSlave;
    /**
     * Local working copy of the valve temperatures, in tenths of a degree. The UI reads it and the
     * ctrl methods send it, so it can run ahead of the device until the device confirms the
     * change.
     */
    private ClibHeatValveTemp mHeatValveTemp;

    private ShortcutPowerImpl mShortcutPowerImpl;
    private ShortcutPowerHelper mShortcutPowerHelper;

    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    /**
     * Cache of control item holders keyed by their command in mOriData, so each refresh reuses the
     * same objects instead of adding new ones.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    private CommSoundHelper mCommSoundHelper;

    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // The callback is set here and again in onCompatResume, because onCompatPause clears it.
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.htvl_device_name);
    }

    /**
     * 初始化数据，基类中会调用子类的此方法来初始化数据，若失败，基类会调用finish关闭页面
     * @return  boolean 数据初是否成功，true：成功  false：失败
     *
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returning false makes the base class close the page, so no field below is ever used with
        // a null or wrong device.
        if (dev == null || !(dev instanceof McbHeatValveSlave)) {
            return false;
        }
        mHeatValveSlave = (McbHeatValveSlave) dev;
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        }

        mShortcutPowerImpl = mHeatValveSlave.getShortcutPowerImpl();

        mHeatValveTemp = new ClibHeatValveTemp();
        mHeatValveTemp.setManualTemp(mHeatValveSlave.getManualTemp());
        mHeatValveTemp.setHeatTemp(mHeatValveSlave.getHeatTemp());
        mHeatValveTemp.setEconomyTemp(mHeatValveSlave.getEconomyTemp());
        return true;
    }

    /***************************************************************************
     * 一系列声明周期函数
     ***************************************************************************/
    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Receives device events for this handle only while the page is visible; onCompatPause
        // removes the registration.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
        // 快捷开关UI回调
        mShortcutPowerHelper.setUiCallBack(this);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // 快捷开关UI回调
        mShortcutPowerHelper.setUiCallBack(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShortcutPowerHelper != null) {
            // 快捷开关释放
            mShortcutPowerHelper.release();
            // 快捷开关UI回调
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    /***************************************************************************
     * UI相关函数
     ***************************************************************************/
    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();

        List<BaseHolderData> dataList = new ArrayList<>();

        // ==== 加入面板数据 ====
        mPanelData = new TmcPanel60Data();
        // refreshPanel and refreshProgress dereference mPanelData and mProgressData, so both must
        // exist before refreshPageUi runs; this first refresh is where they are created.
        refreshPanel();
        mPanelData.mFloatEnable = true;
        dataList.add(mPanelData);

        // ==== 加入进度控件数据 ====
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mFloatEnable = true;
        mProgressData.mItemSpanSize = 3;
        // 进度条的监听器
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
            @Override
            public void onProgress(ColorfulProgressView progress,
                                   float percent, boolean fromUser) {
                if (fromUser) {
                    // Only drags by the user play a sound and send command 7 with the slider
                    // value. Programmatic moves just update the panel below.
                    mCommSoundHelper.playSound(4);
                    // 执行温度控制
                    mCmdHandler.onHappened(7, percent);
                }

                // 刷新UI
                mPanelData.setCurTemp(percent);
                mPanelData.notifyDataChanged();
            }
        };

        dataList.add(mProgressData);
        // 加入控制条目数据
        initOrRefreshCtrlItems(dataList);

        updateListDatas(dataList);
    }

    @Override
    public void onItemClick(View parent, BaseHolderData data) {
        // Control items are created with an int command in mOriData (see getCtrlDataFromList), so
        // this cast relies on every clickable item doing the same.
        int cmd = (int) data.mOriData;
        handleSoundPlay(cmd);

        // Commands 4096 and above are custom keys. They get the click sound but no local change
        // and no command here.
        if (cmd >= 4096) {
            // 自定义模式
            return;
        }

        // Changing the local copy first makes the redraw show the new state at once; the handler
        // then acts on the already-changed copy.
        changeLocalDataAndRefreshUi(cmd, data.extraObj);
        mCmdHandler.onHappened(cmd, data.extraObj);
    }

    private void changeLocalDataAndRefreshUi(int cmdId, Object extra) {
        switch (cmdId) {
            case 2:                         // 开关条控制
                // 关着时以默认温度打开，开着时关阀
                mHeatValveTemp.setManualTemp(mHeatValveTemp.isManualOff() ? (short) 45
                        : ClibHeatValveTemp.MANUAL_OFF);
                // 刷新UI
                refreshPageUi();
                break;
            case 7:                         // 点击进度条
                // 刷新UI
                refreshPageUi();
                break;
        }
    }

    /**
     * 具体的控制方法
     */
    @Override
    protected void ctrlPower(Object extra) {
        // Power is not a separate command: it sends the whole temperature set, whose manual value
        // onItemClick has already switched.
        mHeatValveSlave.ctrlTemp(mHeatValveTemp);
    }

    @Override
    protected void ctrlMode(Object extra) {
        // extra must be a Byte; any other type throws ClassCastException on the unboxing cast.
        mHeatValveSlave.ctrlHeatValve(130, (Byte) extra);
    }

    @Override
    protected void ctrlTemp(Object extra) {
        // The slider's temperature, in tenths of a degree as the device keeps it.
        mHeatValveTemp.setManualTemp((short) ((float) extra * 10));
        mHeatValveSlave.ctrlTemp(mHeatValveTemp);
    }

    /**
     * 定时条控制
     */
    @Override
    protected void ctrlTimer(Object extra) {
        // Timers are per device, so a group control shows a not-supported alert instead of opening
        // the list.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
            return;
        }
        CommTimerListFragment.showThisPage(this, mHandle);
    }

    /**
     * 快捷开关控制
     */
    @Override
    protected void ctrlShortcut(Object extra) {
        // 快捷开关处理
        mShortcutPowerHelper.onHappendShortcutPower(!mHeatValveTemp.isManualOff());
    }

    @Override
    protected void ctrlCustomKey(int customKey, Object extra) {
    }

    /**
     * 列表条目的长按监听
     *
     * @param parent   长按事件发生的视图结构
     * @param data     长按的数据
     * @return boolean 是否消耗掉该事件，true：消耗  false：不消耗
     *
     */
    @Override
    public boolean onItemLongClick(View parent, BaseHolderData data) {
        if (!(data.mOriData instanceof Integer)) {
            return false;
        }
        if (isGroupControl()) {
            return false;
        }

        int cmd = (int) data.mOriData;
        // Strictly greater than 4096, so item 4096 is not consumed here although onItemClick
        // treats it as a custom key. Group control never consumes a long click.
        return cmd > 4096;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 刷新离线视图
        checkDevOffline(mHeatValveSlave);

        List<BaseHolderData> dataList = new ArrayList<>();

        // ==== 加入面板数据 ====
        refreshPanel();
        dataList.add(mPanelData);

        // ==== 加入进度控件数据 ====
        refreshProgress();
        dataList.add(mProgressData);

        // 加入控制条目数据
        initOrRefreshCtrlItems(dataList);

        updateListDatas(dataList);
    }

    private void refreshPanel() {
        mPanelData.setPower(!mHeatValveTemp.isManualOff());
        // Converts tenths to degrees for display, e.g. 225 shows as 22.5.
        mPanelData.setCurTemp((float)mHeatValveTemp.getManualTemp() / 10f);
        mPanelData.setAcMode((byte) 4);
        mPanelData.setAcRoomTemp((int) mHeatValveSlave.getRoomTemp());

        // 设置快捷键数据
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(!mHeatValveTemp.isManualOff(),
                    mShortcutPowerImpl);
        }

        if (mHeatValveSlave.isChildLock()) {
            mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic_power;
        } else {
            mPanelData.mChildLockRes = R.drawable.cmac_ic_mode_childlock_ic;
        }

        if (mHeatValveSlave instanceof McbHeatValveSlave) {
            McbHeatValveSlave mcbHeatValveSlave = (McbHeatValveSlave) mHeatValveSlave;
            mPanelData.mBattery = mcbHeatValveSlave.getBattery();
        }

        mPanelData.notifyDataChanged();
    }

    private void refreshProgress() {
        mProgressData.setAcState(!mHeatValveTemp.isManualOff(),
                (byte) (int) ((float)mHeatValveTemp.getManualTemp() / 10f), (byte) 4);
        mProgressData.notifyDataChanged();
    }

    private void initOrRefreshCtrlItems(List<BaseHolderData> dataList) {
        // Adds item 1 and then item 2, so the list order is fixed by the order of these calls.
        Tmc60CtrlData data;
        // 控制条目
        data = getCtrlDataFromList(1);
        // 不支持快捷开关则置灰
        data.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
        data.setIc(getWkCtrlPanelIc(1));
        dataList.add(data);

        // 控制条目
        data = getCtrlDataFromList(2);
        dataList.add(data);
    }

    private Tmc60CtrlData getCtrlDataFromList(int cmd) {
        Tmc60CtrlData data = null;
        // 在数据列表中查询
        for (Tmc60CtrlData tmpData : mCtrlDatas) {
            // On a hit, the cached holder gets its icon and state refreshed for the current power
            // state before it is returned, so callers never see stale state.
            if ((int)tmpData.mOriData == cmd) {
                data = tmpData;
                data.setIc(getWkCtrlPanelIc(cmd));
                data.notifyDataChanged();
               data.setAcState(!mHeatValveTemp.isManualOff(), true, false, (byte) 4);
                return data;
            }
        }

        // 在数据列表中不存在，则新建一个数据放入列表中
        data = new Tmc60CtrlData();
        // Only commands 2 and 3 get a long-click listener; onItemLongClick decides whether to
        // consume the event.
        if (cmd == 2 || cmd == 3) {
            data.mItemLongClickListener = this;     // 设置长按监听
        }
        data.mOriData = cmd;
        data.setIc(getWkCtrlPanelIc(cmd));    // 显示配置
        data.mItemClickListener = this;         // 设置单击监听为自身
        data.setAcState(!mHeatValveTemp.isManualOff(), true, false, (byte) 4);
        mCtrlDatas.add(data);
        return data;
    }

    private int getWkCtrlPanelIc(int cmd) {
        // The icon depends on the power state only; the last argument is always 0 here.
        return getAcCtrlPanelIc(cmd, !mHeatValveTemp.isManualOff(), (byte) 0);
    }

    @Override
    public void updateShortcutTimerUi(boolean isPower, int time) {
        // Called by the shortcut-power helper with the shortcut's power flag and remaining time;
        // only the panel is redrawn.
        mPanelData.setAcShortTimer(isPower, time);
        mPanelData.notifyDataChanged();
    }

    /***************************************************************************
     * 以下是其他一些的动作
     ***************************************************************************/
    /**
     * 播放按钮声音
     */
    private void handleSoundPlay(int cmd) {
        // Runs before the local toggle, so it reads the old state: sound 2 when the valve is on
        // and about to turn off, sound 3 when it is off.
        if (cmd == 2) {
            if (!mHeatValveTemp.isManualOff()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (cmd != 7) {
            mCommSoundHelper.playSound(4);
        }
    }
}
