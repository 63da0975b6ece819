/*
 * Builds the settings page for one McbWukongSlave. initData binds the device and its
 * ClibMcbWkAdjust data, and provideItemData assembles a device-control group and an adjustment
 * group of rows. Row clicks open wheel dialogs, selection pages or adjustment fragments. The sync
 * toggles and LED mode are posted to the command handler as CMD_ codes, which doCmdAction turns
 * into device calls; IR retry, IR delay and address are sent straight from their dialogs. After
 * most sends the cached adjust value is updated locally so rows can show it, and most rows check
 * admin permission before acting.
 */
package com.galmevo.mnwk.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.adjust.McbWkAutoAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOnoffAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOrientationFragment;
import com.galmevo.mnwk.ui.adjust.McbWkParamAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkPositionAdjustFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class McbWk60SettingImpl extends Default60DevSettingImpl {
    /**
     * Codes posted through mCmdHandler.onHappened by the sync and LED rows and handled again in
     * doCmdAction; any other code goes to the superclass.
     */
    private static final int CMD_SYNC_RMT = 1;
    private static final int CMD_SYNC_AC_STAT = 2;
    private static final int CMD_SYNC_LED_MODE = 3;

    /**
     * Seconds. This is the delay shown when the stored delay is 0, and also the step of the delay
     * wheel, so the wheel offers 15, 30 and so on up to 120.
     */
    private static final int DEF_ADJUST_DELAY = 15;

    /**
     * Both fields are set by initData and read without null checks everywhere else, so row
     * building and command handling need initData to have returned true first.
     */
    private McbWukongSlave mMcbWkSlave;
    private ClibMcbWkAdjust mWkAdjust;

    @Override
    public boolean setCmdHandler(CommCmdHandler cmdHandler) {
        if (cmdHandler != null) {
            // 延迟6s刷新数据
            cmdHandler.setRefreshDexDelayMs(6 * 1000);
        }
        // A null handler is still passed to the superclass; only the delay setting is skipped.
        return super.setCmdHandler(cmdHandler);
    }

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Any device that is not a McbWukongSlave fails here and leaves both fields unset.
        if (mBaseDev == null || !(mBaseDev instanceof McbWukongSlave)) {
            return false;
        }
        mMcbWkSlave = (McbWukongSlave) mBaseDev;
        mWkAdjust = mMcbWkSlave.getWkAdjust();

        // Also fails when the device has no adjust data, because every row builder reads
        // mWkAdjust.
        return mWkAdjust != null ? true : false;
    }


    @Override
    public List<BaseHolderData> provideItemData(Void params) {
        List<BaseHolderData> dataList = new ArrayList<>();

        // The order of addChildData calls is the display order; several builders return null when
        // their feature is not available.
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildLedSetItem())
                .addChildData(buildSyncRmt())
                .addChildData(buildSyncAcStat())
                .addChildData(buildIrSendCountItem())
                .addChildData(buildCommDesktopShortcut());
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params))
                .addChildData(buildParamAdjustItem())
                .addChildData(buildMatchItem())
                .addChildData(buildIrDelayItem())
                .addChildData(buildOnOffAdjustItem())
                .addChildData(buildIrtAjustItem())
                .addChildData(buildPositionAdjust());
        loadCommDevInfoItems(dataList, mMcbWkSlave);
        return dataList;
    }

    private SimpleNextData buildIrSendCountItem() {
        // The retry count exists only on devices reporting the new function version; otherwise no
        // row data is built.
        if (!mWkAdjust.mNewFunctionVer) {
            return null;
        }
        // A count of 0 shows the none text; any other count is put into the description format, so
        // 3 gives the retry text with 3.
        String valueStr = mWkAdjust.mIrRetryCount == 0 ? ThemeManager.getString(R.string.mnwk_ir_retry_none)
                : String.format(ThemeManager.getString(R.string.mnwk_ir_retry_desc), String.valueOf(mWkAdjust.mIrRetryCount));
        return buildNextItem(ThemeManager.getString(R.string.mnwk_ir_retry_count), valueStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-admin click stops here, before the wheel opens.
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showIrRetryWheel();
                    }
                });
    }

    private void showIrRetryWheel() {
        // The wheel index equals the retry count: index 0 is the none label and indices 1 to 5 are
        // the counts 1 to 5.
        final ArrayList<String> strValues = new ArrayList<>
                (Arrays.asList(ThemeManager.getString(R.string.mnwk_ir_retry_none), "1", "2", "3", "4", "5"));
        String noneValue = strValues.get(0);
        // A stored count outside 0..5 selects the none entry, so 7 shows none while 4 shows 4.
        final String curValue = mWkAdjust.mIrRetryCount < 0 || mWkAdjust.mIrRetryCount >= strValues.size() ? noneValue : strValues.get(mWkAdjust.mIrRetryCount);
        // The same key 2 is passed later to getSelectedIndex to read this wheel's choice.
        final WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
        wheelItem.setDataSource(strValues);
        wheelItem.currentValue(curValue);

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mnwk_ir_retry_count), null);
        dialogFragment.addItems(wheelItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // The chosen index is sent as the count itself, so picking none sends 0 and
                // picking 5 sends 5.
                int index = dialogFragment.getSelectedIndex(2);
                int rt = McbWukongSlave.jniMcbWkIrSendCount(mHandle, (byte) index);
                // The cached count is updated and the row redrawn whatever rt is; rt is only
                // logged.
                mWkAdjust.mIrRetryCount = (byte) index;
                refreshThisDataUi();
                Log.Tools.i("control ir retry count value" + "=%d, ret=%d", index, rt);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    private SimpleNextData buildIrDelayItem() {
        if (!mWkAdjust.mNewFunctionVer) {
            return null;
        }
        // A stored delay of 0 means unset and is shown as the 15 second default.
        short curDelay = mWkAdjust.mIrAdjustDelay == 0 ? DEF_ADJUST_DELAY : mWkAdjust.mIrAdjustDelay;
        String valueStr = String.format("%d" + ThemeManager.getString(R.string.fmwk_timeformat_seconds), curDelay);
        return buildNextItem(ThemeManager.getString(R.string.mnwk_ir_delay_time), valueStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showIrDelayWheel();
                    }
                });
    }

    private void showIrDelayWheel() {
        String formatStr = "%d" + ThemeManager.getString(R.string.fmwk_timeformat_seconds);
        short curDelay = mWkAdjust.mIrAdjustDelay == 0 ? DEF_ADJUST_DELAY : mWkAdjust.mIrAdjustDelay;
        String curValue = String.format(formatStr, curDelay);
        List<String> delays = new ArrayList<>(8);
        // Eight entries, where entry i means (i + 1) * 15 seconds: 15, 30, 45, 60, 75, 90, 105,
        // 120.
        for (int i = 0; i < 8; i++) {
            delays.add(String.format(formatStr, (i + 1) * DEF_ADJUST_DELAY));
        }
        final WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
        wheelItem.setDataSource(delays);
        // The current value is matched by its formatted text, so it is built with the same format
        // string as the entries.
        wheelItem.currentValue(curValue);

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mnwk_ir_delay_time), null);
        dialogFragment.addItems(wheelItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int index = dialogFragment.getSelectedIndex(2);
                // The index maps back to seconds, so index 3 gives 4 * 15 = 60; the largest value,
                // 120, fits easily in a short.
                int second = (index + 1) * DEF_ADJUST_DELAY;
                int rt = McbWukongSlave.jniMcbWkIrAdjustDelay(mHandle, (short) second);
                // As with the retry count, the cache and row change whatever rt is.
                mWkAdjust.mIrAdjustDelay = (short) second;
                refreshThisDataUi();
                Log.Tools.i("control ir delay value" + ", v=%d, ret=%d", second, rt);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    private SimpleNextData buildParamAdjustItem() {
        return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This page opens with the device handle and without the admin check the
                        // other adjustment rows use.
                        McbWkParamAdjustFragment.showThisPage(getContext(), mHandle);
                    }
                });
    }

    private SimpleNextData buildMatchItem() {
        return buildNoneItem(ThemeManager.getString(R.string.mnwk_match_type),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // Opens the code match page for this device handle after the admin check.
                        CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
                    }
                });
    }

    private SimpleNextData buildOnOffAdjustItem() {
        // Skipped when the device reports no on/off check; McbGlWukongSlave always reports false,
        // so its page never gets this row.
        if (!mMcbWkSlave.isSupportOnoffCheck()) {
            return null;
        }
        // The auto-check flag picks both the title and the target page: the code adjust title with
        // the auto adjust page at step 0, or the plain on/off check title with its own page.
        return buildNoneItem(mWkAdjust.isSupportAutoCheck() ? ThemeManager.getString(R.string.cmac_code_adjust) : ThemeManager.getString(R.string.mnwk_onoff_check),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // checkRFWukongStatus blocks only an online device whose IR data is not
                        // ready or that has no matched code.
                        if (!checkRFWukongStatus()) {
                            return;
                        }
                        if (mWkAdjust.isSupportAutoCheck()) {
                            McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 0);
                        } else {
                            McbWkOnoffAdjustFragment.showThisPage(getContext(), mHandle);
                        }
                    }
                });
    }

    private SimpleNextData buildIrtAjustItem() {
        // 单向设备不校准
        if (mWkAdjust.isIrOneWay()) {
            return null;
        }

        // 不支持
        if (!mMcbWkSlave.isSupportOrientation()) {
            return null;
        }

        // As with the on/off row, the auto-check flag picks both the title and the page opened:
        // position adjust at step 0, or orientation.
        return buildNoneItem(mWkAdjust.isSupportAutoCheck() ? ThemeManager.getString(R.string.mnwk_irt_adjust) : ThemeManager.getString(R.string.mnwk_adjust_orientation),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        if (!checkRFWukongStatus()) {
                            return;
                        }
                        if (mWkAdjust.isSupportAutoCheck()) {
                            McbWkPositionAdjustFragment.showThisPage(getContext(), mHandle, 0);
                        } else {
                            McbWkOrientationFragment.showThisPage(getContext(), mHandle);
                        }
                    }
                });
    }

    private SimpleNextData buildPositionAdjust() {
        if (!mMcbWkSlave.isSupportAddrSet()) {
            return null;
        }
        // The current address is shown as decimal text, and the dialog reuses the same text as the
        // wheel's current value.
        final String valueStr = String.valueOf(mWkAdjust.getAddr());
        return buildNextItem(ThemeManager.getString(R.string.mnwk_addr_set), valueStr,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showSelectPositionDialog();
                    }
                });
    }

    /**
     * Mode bytes: 2 is off, 1 is smart, and any other value, 3 included, shows as on.
     */
    private String parseLedMode(byte value) {
        if (value == 2) {
            return ThemeManager.getString(R.string.cmac_led_mode_off);
        } else if (value == 1) {
            return ThemeManager.getString(R.string.cmac_led_mode_smart);
        } else {
            return ThemeManager.getString(R.string.cmac_led_mode_on);
        }
    }

    private SimpleNextData buildLedSetItem() {
        return buildNextItem(ThemeManager.getString(R.string.cmac_led_mode_ctl),
                parseLedMode(mWkAdjust.getLedMode()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // The mode is read at click time, so the check marks follow the latest
                        // cached value.
                        final byte curMode = mWkAdjust.getLedMode();
                        final List<SimpleCheckEnhData> items = new ArrayList<>();
                        // Only modes the device supports are listed and off is always added, so
                        // McbGlWukongSlave offers off alone.
                        if (mMcbWkSlave.isSupportLedOpenMode()) {
                            items.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_on), ThemeManager.getString(R.string.cmac_led_mode_on_desc),
                                    curMode == 3));
                        }
                        if (mMcbWkSlave.isSupportLedSmartMode()) {
                            items.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_smart), ThemeManager.getString(R.string.cmac_led_mode_smart_desc),
                                    curMode == 1));
                        }
                        items.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_off), ThemeManager.getString(R.string.cmac_led_mode_off_desc),
                                curMode == 2));
                        showSelectPage(ThemeManager.getString(R.string.cmac_led_mode_ctl),
                                new OnCheckedItemListener() {
                                    @Override
                                    public void onChecked(@NonNull SimpleCheckEnhData item) {
                                        // The picked row is mapped back to a mode byte by
                                        // comparing its title with the strings used to build the
                                        // rows; a title that matches none falls back to 1.
                                        int option = 1;
                                        if (ThemeManager.getString(R.string.cmac_led_mode_off).equals(item.title)) {
                                            option = 2;
                                        } else if (ThemeManager.getString(R.string.cmac_led_mode_on).equals(item.title)) {
                                            option = 3;
                                        } else if (ThemeManager.getString(R.string.cmac_led_mode_smart).equals(item.title)) {
                                            option = 1;
                                        }
                                        // The boxed byte is posted as CMD_SYNC_LED_MODE, and
                                        // doCmdAction makes the device call and updates the cache.
                                        mCmdHandler.onHappened(CMD_SYNC_LED_MODE, (byte) option);
                                    }
                                }, items);
                    }
                });
    }

    private SimpleCheckData buildSyncRmt() {
        // The row exists only when the adjust data reports IR sync support.
        if (!mWkAdjust.isSupportIrSyncCtrl()) {
            return null;
        }

        SimpleCheckData data = buildCheckItem(ThemeManager.getString(R.string.mnwk_remote_sync), null, mWkAdjust.isIrSyncCtrl(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from the clicked view; a view that is not a CheckBox
                // yields false, which turns the sync off.
                boolean checked = false;
                if (v instanceof CheckBox) {
                    checked = ((CheckBox) v).isChecked();
                }
                mCmdHandler.onHappened(CMD_SYNC_RMT, checked);
            }
        });
        data.desc = ThemeManager.getString(R.string.mnwk_remote_sync_desc);
        return data;
    }

    private SimpleCheckData buildSyncAcStat() {
        // The row exists only when the adjust data reports shock control support.
        if (!mWkAdjust.isSupportShockCtrl()) {
            return null;
        }

        SimpleCheckData data = buildCheckItem(ThemeManager.getString(R.string.mnwk_shock_ctrl), null, mWkAdjust.isShockCtrl(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = false;
                if (v instanceof CheckBox) {
                    checked = ((CheckBox) v).isChecked();
                }
                // Posted with the same CheckBox reading as the remote sync row, but under
                // CMD_SYNC_AC_STAT.
                mCmdHandler.onHappened(CMD_SYNC_AC_STAT, checked);
            }
        });
        data.desc = ThemeManager.getString(R.string.mnwk_shock_ctrl_desc);
        return data;
    }

    private void showSelectPositionDialog() {
        final WheelDialogFragment.Item wheelItem = WheelDialogFragment.buildItem(2);
        // Choices come from getCentTempList(1, 16); the wheel position, not the label text,
        // decides the address.
        wheelItem.setDataSource(UiUtils.TempHum.getCentTempList(1, 16));
        wheelItem.currentValue(String.valueOf(mWkAdjust.getAddr()));

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mnwk_addr_set), null);
        dialogFragment.addItems(wheelItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index is zero based and addresses start at 1, so the first entry sends
                // 1 and index 15 sends 16.
                byte index = (byte) (dialogFragment.getSelectedIndex(2) + 1);
                // The address goes to the device and only the result is logged; mWkAdjust and the
                // row stay unchanged here.
                int rt = mMcbWkSlave.setAddr(index);
                Log.Tools.i("control position set,result : " + rt);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    @Override
    public boolean doCmdAction(int cmdType, Object value) {
        // Each case stores the device result in rt, and the method reports success only when rt is
        // 0.
        int rt = -1;
        switch (cmdType) {
            case CMD_SYNC_RMT:
                // 判断管理权限
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    // For a non-admin user nothing is sent and true is returned.
                    return true;
                }
                // value must be a Boolean, as the sync row posts; the cached flag is set after the
                // call whatever rt is.
                rt = mMcbWkSlave.setIrSyncOnoff((Boolean) value);
                Log.Tools.i("rmt ir sync: ret = " + rt);
                mWkAdjust.setIrSyncCtrl((Boolean) value);
                break;
            case CMD_SYNC_AC_STAT:
                // 判断管理权限
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return true;
                }
                // Same pattern as remote sync: permission gate, device call, then the cached shock
                // flag is updated regardless of rt.
                rt = mMcbWkSlave.setSyncAirStat((Boolean) value);
                mWkAdjust.setShockCtrl((Boolean) value);
                Log.Tools.i("rmt  air stat sync: ret = " + rt);
                break;
            case CMD_SYNC_LED_MODE:
                // value must be a Byte, as the LED row posts, and this cast unboxes it; the LED
                // row already checked admin before posting.
                byte mode = (byte) value;
                rt = mMcbWkSlave.setLedMode(mode);
                mWkAdjust.setLedMode(mode);
                Log.Tools.i("control mcb wukong led state, result : " + rt);
                break;
            default:
                // Unknown codes go to the superclass, and its result is returned unchanged.
                return super.doCmdAction(cmdType, value);
        }
        return rt == 0;
    }

    private boolean checkRFWukongStatus() {
        // 离线时只提示，不拦截
        if (!checkRFWukongOnlineStatus()) {
            return true;
        }

        // When online, the IR data must be valid before code presence is checked; each failure
        // shows its own alert and returns false, so the adjustment page does not open.
        if (mMcbWkSlave.isIrtInvalid()) {
            AlertToast.showAlert(mBaseFragment, ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            return false;
        }
        if (!mMcbWkSlave.hasIrtCode()) {
            AlertToast.showAlert(mBaseFragment, ThemeManager.getString(R.string.mnwk_no_match_remind));
            return false;
        }
        return true;
    }

    private boolean checkRFWukongOnlineStatus() {
        // This alert is shown on the context, while the alerts in checkRFWukongStatus use the
        // fragment.
        if (!mMcbWkSlave.isOnline()) {
            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_offline));
            return false;
        }
        return true;
    }
}
