/*
 * Builds and drives the settings list for a bolt lock slave device, covering its WiFi lock
 * switches, push reminders, unlock timeout, remote controllers, ring and remote shutdown or
 * reboot. initData binds the device and its WiFi state, and it must succeed before provideItemData
 * runs, because the row builders read both objects. Row click listeners check admin permission,
 * update the local device model and pass a command code to the shared command handler. doCmdAction
 * maps those same codes to device control calls and treats a return code of 0 as success.
 * releaseAll drops the device references.
 */
package com.galmevo.bolt.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bolt.R;
import com.galmevo.bolt.data.ClibBoltWiFi;
import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.bolt.ui.McbBoltRemoterMgrFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbBoltDev60SettingImpl extends Default60DevSettingImpl {

    /** 命令：无线开锁开关控制 */
    private final static int CMD_WIFI_ON        = 1;
    /** 命令：无线关锁开关控制 */
    private final static int CMD_WIFI_OFF       = 2;
    /** 命令：是否开启提醒 */
    private final static int CMD_PUSH_WARN      = 3;
    /** 命令：开锁超时推送 是/否 */
    private final static int CMD_NOTIFY_UN_LOCK = 4;
    /** 命令：开锁超时时间 */
    private final static int CMD_UN_LOCK_TIME   = 5;

    /**
     * WiFi switch state of the bolt. The unlock and lock rows read it for their checked state. It
     * is set in initData and cleared in releaseAll.
     */
    private ClibBoltWiFi   mBoltWiFi    = null;

    /**
     * The bound device, cast from mBaseDev. Every builder, listener and command case dereferences
     * it.
     */
    private McbBoltSlave   mBoltSlave   = null;


    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The superclass result is ignored. The return value depends only on whether mBaseDev,
        // read after this call, is a bolt slave that has WiFi data.
        super.initData(fragment);

        if (mBaseDev instanceof McbBoltSlave) {
            mBoltSlave = (McbBoltSlave) mBaseDev;
            mBoltWiFi = mBoltSlave.getBoltWiFi();
            // A bolt slave without WiFi data still leaves mBoltSlave assigned but reports failure.
            return mBoltWiFi != null;
        }
        return false;
    }

    @Override
    public boolean setCmdHandler(CommCmdHandler handler) {
        // 修改远程命令延时刷新时间为5S
        if (handler != null) {
            handler.setRefreshDexDelayMs(5000);
        }
        // The delay is applied before the handler is handed to the superclass, so the handler is
        // configured by the time it is stored.
        return super.setCmdHandler(handler);
    }

    @Override
    public boolean doCmdAction(int cmdType, Object newValue) {
        // Each handled case overwrites ret with the device call's return code.
        int ret = -1;
        switch (cmdType) {
            case CMD_WIFI_ON:
                // The first byte selects the switch (1 here, 2 for the lock case). The remaining
                // two byte arguments are identical in both calls.
                ret = mBoltSlave.ctrlWiFiLock(
                        (byte)1, (Boolean)newValue,
                        (byte)0x8, (byte)0x18);
                Log.Tools.d("control bolt wifi unlock ret = %d.", ret);
                break;

            case CMD_WIFI_OFF:
                ret = mBoltSlave.ctrlWiFiLock(
                        (byte)2, (Boolean)newValue,
                        (byte)0x8, (byte)0x18);
                Log.Tools.d("control bolt wifi lock ret = %d.", ret);
                break;

            case CMD_PUSH_WARN:
                ret = mBoltSlave.ctrlGuard((Boolean) newValue);
                Log.Tools.d("control bolt push warn ret = %d.", ret);
                break;

            case CMD_NOTIFY_UN_LOCK:
                // Only the enable flag changes here. The currently stored timeout is resent
                // unchanged, narrowed from int to short.
                short val = (short) mBoltSlave.getUnlockTimeout();
                ret = mBoltSlave.ctrlUnlockTimeout((Boolean)newValue, val);
                Log.Tools.d("control bolt unlock push warn ret = %d.", ret);
                break;

            case CMD_UN_LOCK_TIME:
                // Setting a time also forces the timeout reminder on. newValue must be a boxed
                // Short, which showChoseTimeDialog supplies by casting to short.
                ret = mBoltSlave.ctrlUnlockTimeout(true, (Short)newValue);
                Log.Tools.d("control bolt unlock time ret = %d. min = %d.", ret, newValue);
                break;

            default:
                // Unknown codes return the superclass result directly and skip the ret == 0 check
                // below.
                return super.doCmdAction(cmdType, newValue);
        }
        // A return code of 0 means success. Any other code, including -1, yields false.
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void arg) {
        // Rows are added in display order: tip, smart control group, push group, device control
        // group, optional shutdown and reboot, then common device info.
        List<BaseHolderData> datas = new ArrayList<BaseHolderData>();
        // 提示信息
        datas.add(buildTipsItems(ThemeManager.getString(R.string.bolt_auto_guard_des)));

        // 智能控制
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_smart_control))
                .addChildData(buildUnLockItem()).addChildData(buildLockItem());

        // 推送提醒
        loadGroupItem(datas, ThemeManager.getString(R.string.bolt_push_message))
                .addChildData(buildPushNotifyItem()).addChildData(buildPushWarnItem()).addChildData(buildPushWarnTimeItem());

        // 设备控制
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildRemoteManagerItem()).addChildData(buildCommRingItem());
        // 支持远程关机
        if (mBoltSlave.isSupportAbility((byte) 38)) {
            // Shown only when the device reports ability code 38. The row is appended to the most
            // recently loaded group, which is device control.
            loadToLastGroup(datas, buildCommRemoteShutdown(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The command targets this device by passing its serial number as a
                    // one-element array. A success toast appears only for ret 0, while the result
                    // is logged in every case.
                    int ret = mBoltSlave.ctrlSimpleSlave((byte) 1, new long[] {mBoltSlave.getSn()});
                    if (ret == 0) {
                        AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_shutdown_success_desc));
                    }
                    Log.Tools.i("control bolt remote shutdown, result = " + ret);
                }
            }));
        }
        // 支持远程重启
        if (mBoltSlave.isSupportAbility((byte) 37)) {
            // Same pattern as shutdown, gated on ability code 37 and sending control code 2.
            loadToLastGroup(datas, buildCommRemoteReboot(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ret = mBoltSlave.ctrlSimpleSlave((byte) 2, new long[] {mBoltSlave.getSn()});
                    if (ret == 0) {
                        AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_reboot_success_desc));
                    }
                    Log.Tools.i("control bolt remote reboot, result = " + ret);
                }
            }));
        }
        // 其他信息
        loadCommDevInfoItems(datas, mBaseDev);
        return datas;
    }

    @Override
    public boolean releaseAll() {
        // Device references are dropped and ring media playback is released before the superclass
        // releases its own state.
        mBoltWiFi = null;
        mBoltSlave = null;
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }

    /** 智能控制-开锁 */
    private SimpleCheckData buildUnLockItem() {
        // The initial checked state comes from the bolt's WiFi unlock flag.
        SimpleCheckData data = buildCheckItem(
                ThemeManager.getString(R.string.bolt_unlock), null, mBoltWiFi.isWiFiOnEnable(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 数据权限控制
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            // Without admin permission nothing is sent. An immediate refresh is
                            // requested instead, so the row is redrawn from device data.
                            mCmdHandler.doRefreshNow();
                            return;
                        }
                        // 获取选中状态
                        boolean isOpen = view instanceof CheckBox && ((CheckBox) view).isChecked();
                        mCmdHandler.onHappened(CMD_WIFI_ON, isOpen);
                    }
                });
        data.desc = ThemeManager.getString(R.string.bolt_unlock_des);
        return data;
    }

    /** 智能控制-关锁 */
    private SimpleCheckData buildLockItem() {
        SimpleCheckData data = buildCheckItem(
                ThemeManager.getString(R.string.bolt_lock), null, mBoltWiFi.isWiFiOffEnable(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 数据权限控制
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            // Same permission rule as the unlock row.
                            mCmdHandler.doRefreshNow();
                            return;
                        }
                        // 获取选中状态
                        boolean isOpen = view instanceof CheckBox && ((CheckBox) view).isChecked();
                        mCmdHandler.onHappened(CMD_WIFI_OFF, isOpen);
                    }
                });
        data.desc = ThemeManager.getString(R.string.bolt_lock_des);
        return data;
    }

    /** 推送提醒-是否推送提醒Item */
    private SimpleCheckData buildPushNotifyItem() {
        // The checked state mirrors the device guard flag.
        boolean guard = mBoltSlave.isGuard();
        return buildCheckItem(
                ThemeManager.getString(R.string.bolt_push_warn_notify), null, guard,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 数据权限控制
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            mCmdHandler.doRefreshNow();
                            return;
                        }
                        // 获取选中状态
                        boolean isOpen = view instanceof CheckBox && ((CheckBox) view).isChecked();
                        mCmdHandler.onHappened(CMD_PUSH_WARN, isOpen);
                        // The local model is updated right away, because the timeout reminder and
                        // timeout time rows read isGuard when the list is rebuilt.
                        mBoltSlave.setGuard(isOpen);
                        // 刷新
                        refreshThisDataUi();
                    }
                });
    }

    /** 设备控制-遥控器管理Item */
    private SimpleNextData buildRemoteManagerItem() {
        return buildNextItem(ThemeManager.getString(R.string.bolt_remote_controller_manage), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the remote controller management page from the hosting fragment,
                        // passing this item's handle.
                        McbBoltRemoterMgrFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
    }

    /** 推送提醒-开锁超时推送Item */
    private SimpleCheckData buildPushWarnItem() {
        // 当布防与开锁超时都打开时才为选中
        boolean guard = mBoltSlave.isGuard() && mBoltSlave.isUnlockTimeoutEnable();
        // For example, with guard on and timeout off the row starts unchecked.
        final SimpleCheckData data = buildCheckItem(
                ThemeManager.getString(R.string.bolt_warn_notify_unlock_door), null, guard,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks from views that are not a CheckBox are ignored entirely.
                        if (view instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) view;
                            // 获取选中状态
                            boolean isOpen = checkBox.isChecked();
                            // 布防未打开时不可以打开
                            if (isOpen && !mBoltSlave.isGuard()) {
                                checkBox.setChecked(false);
                                AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bolt_open_push_warn_tip));
                                return;
                            }
                            // 数据权限控制
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            // 通知命令
                            mCmdHandler.onHappened(CMD_NOTIFY_UN_LOCK, isOpen);
                            // Updating the enable flag locally lets the rebuild show or hide the
                            // timeout time row.
                            mBoltSlave.setUnlockTimeoutEnable(isOpen);
                            // 刷新
                            refreshThisDataUi();
                        }
                    }
                });
        return data;
    }

    /** 推送提醒-开锁超时推送时间Item */
    private SimpleNextData buildPushWarnTimeItem() {
        // 当布防与开锁超时开关都打开时才显示
        if (mBoltSlave.isGuard() && mBoltSlave.isUnlockTimeoutEnable()) {
            // For example, a timeout of 15 produces "15" followed by the localized unit string.
            String extra = String.valueOf(mBoltSlave.getUnlockTimeout()) + ThemeManager.getString(R.string.bolt_unlock_time_unit);
            return buildNextItem(ThemeManager.getString(R.string.bolt_warn_notify_unlock_door_time), extra,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showChoseTimeDialog();
                        }
                    });
        }
        // When guard or the timeout reminder is off, the caller receives null instead of a row.
        return null;
    }

    /** 显示选择时间弹窗 */
    private void showChoseTimeDialog() {
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.bolt_warn_notify_unlock_door_time), null);
        // Column index 2 is used here and again in getSelectedValue(2). Both must stay the same.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        List<String> data = new ArrayList<String>();
        // Produces twelve choices: 5, 10, 15 and so on up to 60.
        for (int i = 5; i <= 60; i += 5) {
            data.add(String.valueOf(i));
        }
        item.setDataSource(data).label(ThemeManager.getString(R.string.fmwk_timeformat_min));
        // Preselects the stored timeout as text. For example, 20 becomes "20", which matches an
        // entry in the list.
        item.currentValue(String.valueOf(mBoltSlave.getUnlockTimeout()));
        dialog.addItems(item);
        // 添加按钮
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据权限控制
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    mCmdHandler.doRefreshNow();
                    return;
                }
                String timeStr = dialog.getSelectedValue(2);
                // Parses the selected text back into an int, so "25" becomes 25.
                int timeInt = SysUtils.Format.formatInt(timeStr);
                // 通知命令
                mCmdHandler.onHappened(CMD_UN_LOCK_TIME, (short)timeInt);
                // Stored as a byte. The wheel's largest value, 60, fits in that range.
                mBoltSlave.setUnlockTimeout((byte) timeInt);
                // 刷新
                refreshThisDataUi();
            }
        });
        // Cancel only closes the dialog: no command is sent and the model is unchanged.
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        // The dialog is shown over the hosting fragment captured by the base class.
        dialog.show(mBaseFragment);
    }
}
