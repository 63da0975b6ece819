/*
 * Drives the 60-style control page for a Wukong air-conditioner remote, reading state from a
 * WukongDev and sending commands through an AcCtrlInterface that is either a WukongBranch (group)
 * or the device itself. initField prepares the helpers, initDatas resolves the device and
 * controller, and onFirstRefreshPageUi creates the panel and temperature-slider items.
 * refreshPageUi then rebuilds the list from those same objects plus cached grid items. A tap plays
 * a sound, changes local device state first and then hands the command to the inherited
 * mCmdHandler; ids of 4096 and above are learnt keys handled here. Long taps open tuning dialogs
 * for shared-code power and wind direction, or an edit dialog for learnt keys.
 */
package com.galmevo.wukong.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.dev.WukongBranch;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.dev.WukongENHDev;
import com.galmevo.wukong.event.WukongKeyLearnHelper;
import com.galmevo.wukong.ui.learn.WukongLearnFragment;
import com.galmevo.wukong.ui.learn.WukongLearnIrCodeFragment;
import com.galmevo.wukong.ui.match.WukongEditInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class WukongCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {

    private ShortcutPowerHelper mShortcutPowerHelper;
    /**
     * Taken from the branch or from the single device; refreshPanel and initOrRefreshCtrlItems ask
     * it whether shortcut power is supported.
     */
    private ShortcutPowerImpl mShortcutPowerImpl;
    private CommSoundHelper mCommSoundHelper;
    /**
     * Source of every state value shown on the page; in group mode it is the branch's prime
     * device.
     */
    private WukongDev mWukongDev;
    /**
     * Receives the set* commands: the branch in group mode, otherwise the same object as
     * mWukongDev.
     */
    private AcCtrlInterface mWukongCtrlImpl;
    private TmcPanel60Data mPanelData;
    private TmcProgress60Data mProgressData;
    /**
     * Cache of grid items, looked up by mOriData in getCtrlDataFromList, so each refresh reuses
     * the same objects and keeps fields such as mEnable.
     */
    private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
    @Override
    protected void initField() {
        mCommSoundHelper = CommSoundHelper.getInstance();
        mShortcutPowerHelper = new ShortcutPowerHelper();
        // The callback is set again in onCompatResume because onCompatPause clears it.
        mShortcutPowerHelper.setUiCallBack(this);
        setTitle(R.string.wukg_device_name);
    }

    @Override
    protected boolean initDatas() {
        // 取出悟空设备对象
        WukongDev wukongDev = null;
        // 如果传进来的是分组设备
        BranchDev branchDev = getBranchDev();
        // Group case: commands go to the branch object, while displayed state comes from its prime
        // device.
        if (branchDev instanceof WukongBranch) {
            WukongBranch branch = (WukongBranch) branchDev;
            wukongDev = branch.getPrimeDev();
            mShortcutPowerImpl = branch.getShortcutPowerImpl();
            // 设置主控
            mWukongCtrlImpl = branch;
            if (wukongDev != null) {
                mWukongDev = wukongDev;
            }
        } else {
            // 如果传进来的是子设备句柄，则通过句柄获取设备实例
            wukongDev = (WukongDev) UiShareData.sApiFactory.getDev(mHandle);
            if (wukongDev != null) {
                mWukongDev = wukongDev;
                mShortcutPowerImpl = mWukongDev.getShortcutPowerImpl();
                // 设置主控
                mWukongCtrlImpl = wukongDev;
            }
        }

        // True only when a device was found; the rest of the page dereferences mWukongDev without
        // checks.
        return wukongDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        // The "control not supported" banner applies only to a single device.
        if (!isGroupControl()) {
            setCtrlPanelSupportUi();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件
        if (!isGroupControl()) {
            // Event 1408 is listened for only on a single device and is handled in
            // onKitEventReceived; onCompatPause unregisters without checking the mode.
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
        }
        // Restores the callback that onCompatPause set to null, so shortcut timer updates reach
        // the panel again.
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
        // Handler置空
        if (mShortcutPowerHelper != null) {
            mShortcutPowerHelper.release();
            mShortcutPowerHelper.setUiCallBack(null);
        }
    }

    /**
     * Does nothing when the device supports control; otherwise shows a fixed error message and
     * dims the page.
     */
    private void setCtrlPanelSupportUi() {
        if (mWukongDev.isSupportControl()) {
            return;
        }
        setErrorInfoEnable(true);
        getErrorInfoBar().setFixErrorInfo(getStringSafely(R.string.cmac_web_ctrl));
        setErrorInfoDimEnable(true, null);
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        // 首先是面板数据
        mPanelData = new TmcPanel60Data();
        refreshPanel();
        datas.add(mPanelData);

        // 调速数据
        mProgressData = new TmcProgress60Data();
        refreshProgress();
        mProgressData.mItemSpanSize = 3;
        // Slider listener: only user drags play sound 4 and send command 7, but every progress
        // change updates local temperature and the panel. For example, a drag to 26.7 is cut to 26
        // by the int cast.
        mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {

            @Override
            public void onProgress(ColorfulProgressView progressView, float progress, boolean fromUser) {
                if (fromUser) {
                    // 播放音效
                    mCommSoundHelper.playSound(4);
                    // 下发温度
                    mCmdHandler.onHappened(7, (int) progress);
                }
                // 修改本地温度信息
                mWukongDev.changeLocalTemp((int) progress);
                // 刷新面板UI
                mPanelData.setCurTemp((int)progress);
                mPanelData.notifyDataChanged();
            }
        };
        datas.add(mProgressData);

        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);

    }

    @Override
    public void onItemClick(View v, BaseHolderData data) {
        // 操作处理音效播放
        int oriData = (int) data.mOriData;
        // Sound is chosen before local state changes, so for power it reflects the state before
        // the toggle.
        handleSoundPlay(oriData);
        // Learnt-key items and the add button (4096 and above) never reach mCmdHandler.
        if (oriData >= 4096) {
            ctrlCustomKeyCmd(oriData);
            return;
        }
        // Local state is advanced first so the ctrl* methods, which read mWukongDev getters, send
        // the new value.
        changeLocalDataAndRefreshUi(oriData, data.extraObj);
        mCmdHandler.onHappened(oriData, data.extraObj);
    }

    /**
     * 根据指令更新设备数据并刷新UI
     * @param cmd 控制指令
     * @param extraObj 额外数据
     */
    private void changeLocalDataAndRefreshUi(int cmd, Object extraObj) {
        // Power (2), wind direction (3), mode (5) and wind speed (6) cycle to their next value and
        // refresh the whole page; temperature (7) only stores the value, because the slider
        // listener already redraws the panel. Other ids, such as 1 and 4, change nothing locally.
        switch (cmd) {
            case 2:
                // 先修改数据，再更新面板信息
                mWukongDev.changeNextPower();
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
            case 6:
                mWukongDev.changeNextWind();
                refreshPageUi();
                break;
            case 7:// 调速
                // 修改本地信息
                mWukongDev.changeLocalTemp((int) extraObj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void ctrlPower(Object extraObj) {
        // Sends the power state already toggled in changeLocalDataAndRefreshUi, not extraObj.
        mWukongCtrlImpl.setPower(mWukongDev.getPower());
    }

    @Override
    protected void ctrlTemp(Object extraObj) {
        // extraObj carries the slider temperature as an Integer, which is narrowed to a byte.
        int temp = (int) extraObj;
        mWukongCtrlImpl.setTemp((byte) temp);
    }

    @Override
    protected void ctrlMode(Object extraObj) {
        mWukongCtrlImpl.setMode(mWukongDev.getMode());
    }

    @Override
    protected void ctrlWindDirect(Object extraObj) {
        mWukongCtrlImpl.setWindDirect(mWukongDev.getWindDirect());
    }

    @Override
    protected void ctrlWindSpeed(Object extraObj) {
        mWukongCtrlImpl.setWind(mWukongDev.getWind());
    }

    @Override
    protected void ctrlTimer(Object extraObj) {
        // Timers are offered only for a single device; groups get an alert.
        if (isGroupControl()) {
            showAlert(getStringSafely(R.string.bsvw_branch_not_support));
        } else {
            CommTimerListFragment.showThisPage(this, mHandle);
        }

    }

    @Override
    protected void ctrlShortcut(Object extraObj) {
        // Passes the current power state to the shortcut helper, which then reports back through
        // updateShortcutTimerUi.
        mShortcutPowerHelper.onHappendShortcutPower(mWukongDev.getPower());
    }

    @Override
    protected void ctrlCustomKey(int itemId, Object extraObj) {
        ctrlCustomKeyCmd(itemId);
    }

    @Override
    public boolean onItemLongClick(View v, BaseHolderData holderData) {
        // Only Integer ids are handled; returning false leaves the long tap unconsumed.
        if (holderData.mOriData instanceof Integer == false) {
            return false;
        }
        // 判断是否为群组设备
        if (isGroupControl()) {
            // 群组设备不支持此操作
            return false;
        }
        boolean handled = false;
        int cmd = (int) holderData.mOriData;
        // Strictly greater than 4096, so the add button (exactly 4096) has no edit dialog and
        // falls through the switch to false.
        if (cmd > 4096) {
            showLearnKeyEditDialog(getKeyIdFromMaskedId(cmd));
            return true;
        }
        // Power and wind direction consume the long tap only when the device reports a shared code
        // for that key; otherwise false is returned and no dialog appears.
        switch (cmd) {
            case 2:
                // 电源开关
                // 判断电源是否为共用码
                handled = mWukongDev.isSameCodePower();
                if (handled) {
                    showAdjustPowerDialog();
                }
                break;
            case 3:
                // 风向的长按事件
                // 判断风向是否为共用码
                handled = mWukongDev.isSameCodeWindDirect();
                if (handled) {
                    showAdjustWindDirectDialog();
                }
                break;
            default:
                break;
        }
        return handled;
    }

//*******************************************   刷新UI   ***************************************************/
    @Override
    public void refreshPageUi() {
        // Rebuilds the list in the same order as onFirstRefreshPageUi, reusing mPanelData,
        // mProgressData and the cached grid items.
        super.refreshPageUi();
        checkDevOffline(mWukongDev);
        List<BaseHolderData> datas = new ArrayList<>();

        refreshPanel();
        datas.add(mPanelData);
        refreshProgress();
        datas.add(mProgressData);
        initOrRefreshCtrlItems(datas);
        updateListDatas(datas);
    }

    private void refreshPanel() {
        mPanelData.setPower(mWukongDev.getPower());
        mPanelData.setCurTemp(mWukongDev.getTemp());
        mPanelData.setAcMode(mWukongDev.getMode());
        mPanelData.setAcRoomTemp((int) mWukongDev.getRoomTemp());

        // 处理设备温湿度
        if (mWukongDev instanceof WukongENHDev) {
            String humDesc = UiUtils.TempHum.getHumDesc(mWukongDev.getRoomHum());
            mPanelData.setHumDesc(humDesc);
        }

        // The shortcut timer is updated only when the device supports shortcut power.
        if (mShortcutPowerImpl.isSupportShortcutPower()) {
            mShortcutPowerHelper.updateShortcutPower(mWukongDev.getPower(), mShortcutPowerImpl);
        }

        // Child lock 0 clears the icon; any non-zero value picks one through getChildLockIcRid.
        if (mWukongDev.getChildLock() != 0) {
            mPanelData.mChildLockRes = getChildLockIcRid(mWukongDev.getChildLock());
        } else {
            mPanelData.mChildLockRes = 0;
        }
        mPanelData.notifyDataChanged();
    }
    private int getChildLockIcRid(byte childLock) {
        // A value of 1 gives the plain child-lock icon; any other non-zero value, such as 2, gives
        // the power variant.
        return childLock == 1 ? R.drawable.cmac_ic_mode_childlock_ic :
                R.drawable.cmac_ic_mode_childlock_ic_power;
    }

    private void refreshProgress() {
        mProgressData.setAcState(mWukongDev.getPower(), mWukongDev.getTemp(), mWukongDev.getMode());
        mProgressData.notifyDataChanged();
    }


    /**
     * Fixed grid order: shortcut (1), power (2), wind direction (3), timer or snapshot slot, mode
     * (5), wind speed (6), then learnt keys and the add button.
     */
    private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
        Tmc60CtrlData ctrlData1 = getCtrlDataFromList(1);
        // getCtrlDataFromList leaves mEnable alone, so this line decides each time whether the
        // shortcut item is active.
        ctrlData1.mEnable =  mShortcutPowerImpl.isSupportShortcutPower();
        ctrlData1.setIc(getWkCtrlPanelIc(1));  // ic需要特殊处理
        datas.add(ctrlData1);  // 第一个添加

        // 第2个 电源
        datas.add(getCtrlDataFromList(2));

        // 第3个 风向
        Tmc60CtrlData ctrlData3 = getCtrlDataFromList(3);
        // Overrides the defaults set by getCtrlDataFromList; the third flag is true only while
        // power is on and wind direction equals 1.
        ctrlData3.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), mWukongDev.getPower() && mWukongDev.getWindDirect() == 1,
                mWukongDev.getMode());
        datas.add(ctrlData3);

        // 第四项 时间预设或者快照
        setTimePosition(datas);

        // 第5项 模式
        Tmc60CtrlData ctrlData5 = getCtrlDataFromList(5);
        ctrlData5.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), false,
                mWukongDev.getMode());
        datas.add(ctrlData5);

        // 第6项 风速
        Tmc60CtrlData ctrlData6 = getCtrlDataFromList(6);
        ctrlData6.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), false,
                mWukongDev.getMode());
        datas.add(ctrlData6);
        // 其他自学习按键
        setCustomKeyItem(datas);

    }

    /**
     * 设置定时位显示快照EditMode或者倒计时
     */
    private void setTimePosition(List<BaseHolderData> datas) {
        // The fourth slot holds the timer for groups or devices without snapshot learning.
        // Otherwise it holds the first IR key, or the add button when there are no keys. Example:
        // keys [A, B, C] put A here, and setCustomKeyItem adds B, C and then the add button.
        ClibWukongIrKey[] allKeys = mWukongDev.getAllIrKeys();
        if (!mWukongDev.isSupportSnapshotLearn() || isGroupControl()) {
            Tmc60CtrlData timer = getCtrlDataFromList(4);
            timer.mEnable = true;
            datas.add(timer);
        } else {
            // 显示快照时间key 和新增按钮
            if (allKeys != null && allKeys.length > 0) {
                datas.add(buildCustomKey(allKeys[0]));
            } else {
                Tmc60CtrlData addTime = getCtrlDataFromList(4096);
                addTime.mEnable = true;
                datas.add(addTime);
            }
        }
    }

    /**
     * 设置自定义按键
     */
    private void setCustomKeyItem(List<BaseHolderData> datas) {
        // Mirrors the condition in setTimePosition, so learnt keys appear only when that slot was
        // not given to the timer.
        if (!mWukongDev.isSupportSnapshotLearn() || isGroupControl()) {
            return;
        }
        ClibWukongIrKey[] allKeys = mWukongDev.getAllIrKeys();
        // With no keys the add button already sits in the fourth slot, so returning here keeps it
        // from being added twice.
        if (allKeys == null || allKeys.length < 1) {
            return;
        }
        // 先处理自定义学习键
        for (int i = 1; i < allKeys.length; ++i) {
            datas.add(buildCustomKey(allKeys[i]));
        }

        // 相应悟空设备标准接口，添加新增按键
        Tmc60CtrlData addKey = getCtrlDataFromList(4096);
        addKey.mEnable = true;
        datas.add(addKey);
    }

    /**
     * Builds a new item on every refresh without caching it; the masked id in mOriData is what
     * onItemClick and onItemLongClick compare against 4096 and unmask with getKeyIdFromMaskedId.
     */
    private Tmc60CtrlData buildCustomKey(ClibWukongIrKey key) {
        int maskedId = maskCustomKeyId(key.getId());
        Tmc60CtrlData customKey = new Tmc60CtrlData();
        String customKeyName = key.getName();
        // 屏蔽所有左上角移动灯的效果，电源即开
        customKey.setAcState(mWukongDev.getPower(), true, false,
                mWukongDev.getMode());
        customKey.setDesc(customKeyName);
        customKey.mOriData = maskedId;

        customKey.mItemClickListener = this;
        customKey.mItemLongClickListener = this;
        return customKey;
    }

    /**
     * Linear search of the cache. A hit gets its icon and state refreshed, with state reset to the
     * defaults, so callers that need different flags must call setAcState again afterwards.
     */
    private Tmc60CtrlData getCtrlDataFromList(int itemId) {
        for (Tmc60CtrlData ctrlData : mCtrlDatas) {
            if ((int) ctrlData.mOriData == itemId) {
                ctrlData.setIc(getWkCtrlPanelIc(itemId));
                ctrlData.notifyDataChanged();

                ctrlData.setAcState(mWukongDev.getPower(), true, false,
                        mWukongDev.getMode());
                return ctrlData;
            }
        }

        Tmc60CtrlData ctrlData = new Tmc60CtrlData();
        // Only power and wind direction get a long-tap listener, matching the cases in
        // onItemLongClick.
        if (itemId == 2 || itemId == 3) {
            ctrlData.mItemLongClickListener = this;
        }
        ctrlData.mOriData = itemId;
        ctrlData.setIc(getWkCtrlPanelIc(itemId));
        ctrlData.mItemClickListener = this;
        ctrlData.setAcState(mWukongDev.getPower(), true, false,
                mWukongDev.getMode());
        mCtrlDatas.add(ctrlData);
        return ctrlData;
    }

    /**
     * The icon depends on the item, the power state and the wind speed.
     */
    private int getWkCtrlPanelIc(int itemId) {
        return getAcCtrlPanelIc(itemId, mWukongDev.getPower(),
                mWukongDev.getWind());
    }

    /**
     * 处理自定义按键指令
     */
    private void ctrlCustomKeyCmd(int itemId) {
        // 4096 is the add button and opens the learn choice. Larger ids are unmasked: a learnt key
        // is sent directly, an unlearnt key opens IR learning, and an unknown id does nothing.
        if (itemId == 4096) {
            showLearnDialog();
        } else if (itemId > 4096) {
            byte keyId = getKeyIdFromMaskedId(itemId);
            ClibWukongIrKey curKey = mWukongDev.getIrKeyById(keyId);
            if (curKey != null) {
                if (curKey.isLearntKey()) {
                    // 自学习按键
                    mWukongDev.wukongCtrlLearntKey(keyId);
                } else {
                    showLearnIrCodePage(curKey.mId);
                }
            }
        }
    }

//*************************************  快捷键UI处理  ******************************/
    /*
     *更新快捷键UI
     */
    @Override
    public void updateShortcutTimerUi(boolean power, int timer) {
        // Called by the shortcut helper; writes the power/timer pair into the panel and redraws
        // it.
        mPanelData.setAcShortTimer(power, timer);
        mPanelData.notifyDataChanged();
    }


//********************************** 调优处理 **********************/
    /**
     * 显示电源调优对话框
     */
    private void showAdjustPowerDialog() {
        StripDialogFragment stripDialog = DialogFactory.buildStripDialog(getStringSafely(R.string.wukg_match_same_power_title),
                new String[] {getStringSafely(R.string.wukg_match_set_power_on),
                        getStringSafely(R.string.wukg_match_set_power_off)},
                new int[] {getColor(R.color.bsvw_strip_text), getColor(R.color.bsvw_strip_text)});
        stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                // Tuning requires admin permission. The choice is matched by label text, so the
                // two labels must stay different.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                if (getStringSafely(R.string.wukg_match_set_power_on).equals(value)) {
                    mWukongDev.wukongOnoffAdjust(true);
                } else if (getStringSafely(R.string.wukg_match_set_power_off).equals(value)) {
                    mWukongDev.wukongOnoffAdjust(false);
                }
            }
        });
        stripDialog.show(this);
    }

    /**
     * 显示风向调优dialog
     */
    private void showAdjustWindDirectDialog() {
        StripDialogFragment stripDialog = DialogFactory.buildStripDialog(getStringSafely(R.string.cmac_wind_mode_adjust),
                new String[] {getStringSafely(R.string.wukg_adjust_wind_direct_on),
                        getStringSafely(R.string.wukg_adjust_wind_direct_off)},
                new int[] {getColor(R.color.bsvw_strip_text), getColor(R.color.bsvw_strip_text)});
        stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                // Same admin check and label matching as the power tuning dialog, here applied to
                // the fan state.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                if (getStringSafely(R.string.wukg_adjust_wind_direct_on).equals(value)) {
                    mWukongDev.wukongAdjustFanState(true);
                } else if (getStringSafely(R.string.wukg_adjust_wind_direct_off).equals(value)) {
                    mWukongDev.wukongAdjustFanState(false);
                }
            }
        });
        stripDialog.show(this);
    }

    /*
     *   学习处理
     */
    /**
     * 显示学习Dialog
     */
    private void showLearnDialog() {
        StripDialogFragment stripDialog = DialogFactory.buildStripDialog(null,
                new String[] {getStringSafely(R.string.wukg_learn_dialog_title),
                        getStringSafely(R.string.wukg_learn_dialog_wait_title)},
                new int[] {getColor(R.color.bsvw_strip_text),
                        getColor(R.color.bsvw_strip_text)});
        stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                // The key-count limit is checked before either choice is acted on.
                if (mWukongDev.isKeysNumOutOffLimit()) {
                    // 超限提示
                    showAlert(getStringSafely(R.string.wukg_learn_dialog_out_of_limit));
                    return;
                }
                WukongKeyLearnHelper.Action type = null;
                if (getStringSafely(R.string.wukg_learn_dialog_title).equals(value)) {
                    type = WukongKeyLearnHelper.Action.LEARN_IR_OR_NAME;
                } else if (getStringSafely(R.string.wukg_learn_dialog_wait_title).equals(value)) {
                    type = WukongKeyLearnHelper.Action.SNAPSHOT;
                }
                // Both choices open the learn page with key id 0; if the label matches neither,
                // type stays null and is still passed.
                showModifyKeyPage(type, (byte) 0);
            }
        });
        stripDialog.setColorCancel(getColor(R.color.bsvw_strip_text));
        stripDialog.show(this);
    }

    private void showLearnKeyEditDialog(final byte keyId) {
        final ClibWukongIrKey learntKey = mWukongDev.getIrKeyById(keyId);
        if (learntKey == null) {
            return;
        }
        String[] items = null;
        int[] colors = null;
        // Snapshot keys can only be renamed or deleted; other learnt keys can also be relearned.
        // Delete is always last and shown in red.
        if (learntKey.isSnapShortcutKey()) {
            items = new String[] { getStringSafely(R.string.wukg_edit_learn_key_name),
                    getStringSafely(R.string.common_delete)};
            colors = new int[] {
                    getColor(R.color.bsvw_strip_text),
                    getColor(R.color.comm_red)
            };
        } else {
            items = new String[] {
                    getStringSafely(R.string.wukg_edit_learn_key_name),
                    getStringSafely(R.string.wukg_edit_learn_key_relearn),
                    getStringSafely(R.string.common_delete)
            };
            colors = new int[] {
                    getColor(R.color.bsvw_strip_text),
                    getColor(R.color.bsvw_strip_text),
                    getColor(R.color.comm_red)
            };
        }
        StripDialogFragment stripDialog = DialogFactory.buildStripDialog(null, items, colors);
        stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String value) {
                // Only relearning checks admin permission; delete and rename run directly.
                if (getStringSafely(R.string.common_delete).equals(value)) {
                    mWukongDev.wukongDeleteKey(keyId);
                } else if (getStringSafely(R.string.wukg_edit_learn_key_name).equals(value)) {
                    showModifyKeyPage(WukongKeyLearnHelper.Action.LEARN_IR_OR_NAME, keyId);
                } else if (getStringSafely(R.string.wukg_edit_learn_key_relearn).equals(value)) {
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        return;
                    }
                    showLearnIrCodePage(keyId);
                }
            }
        });
        stripDialog.setColorCancel(getColor(R.color.bsvw_strip_text));
        stripDialog.show(this);
    }

    private void showModifyKeyPage(WukongKeyLearnHelper.Action action, byte keyId) {
        WukongKeyLearnHelper helper =
                WukongKeyLearnHelper.buildInstance(mHandle, action, keyId);
        // buildInstance may return null, and then no page opens.
        if (helper != null) {
            WukongLearnFragment.showThisPage(getContext(), helper);
        }
    }

    private void showLearnIrCodePage(byte keyId) {
        WukongKeyLearnHelper helper =
                WukongKeyLearnHelper.buildInstance(mHandle, WukongKeyLearnHelper.Action.LEARN_IR, keyId);
        if (helper != null) {
            WukongLearnIrCodeFragment.showThisPage(getContext(), helper);
        }
    }

    // 拆分,按钮响应音效单独处理
    private void handleSoundPlay(int itemId) {
        // Power plays sound 2 when it is on now (about to turn off) and 3 when off. Temperature
        // (7) is silent here because the slider listener plays its own sound; every other id plays
        // 4.
        if (itemId == 2) {
            if (mWukongDev.getPower()) {
                mCommSoundHelper.playSound(2);
            } else {
                mCommSoundHelper.playSound(3);
            }
        } else if (itemId == 7) {
            // nothing...
        } else {
            mCommSoundHelper.playSound(4);
        }
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        super.onKitEventReceived(event, arg1, arg2);
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        // Event 1408, registered only for a single device in onCompatResume, opens the device info
        // edit page.
        if (event == 1408) {
            WukongEditInfoFragment.showThisPage(getContext(), mHandle, true);
        }
    }
}
