/*
 * Builds the settings list for a curtain device and turns taps on its rows into device commands.
 * provideItemData assembles rows from the current ClibCurtain snapshot. Row listeners check admin
 * permission, sometimes update that snapshot, and hand a command code and byte to mCmdHandler;
 * doCmdAction sends those same codes to the private setters. Each setter calls the device or the
 * JNI layer, shows a success or failure toast and arms a delayed refresh. While that delay is
 * pending, initData keeps the snapshot it already holds instead of re-reading the device, and
 * releaseAll cancels the pending refresh.
 */
package com.galmevo.curtain.impl;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.CurtainDevUtils;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.curtain.dev.McbCurtainBatterySlave;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.curtain.dev.WifiCurtainDev;
import com.galmevo.curtain.ui.CurtainBindDevFragment;
import com.galmevo.curtain.ui.CurtainSetTripLimitFragment;
import com.galmevo.curtain.ui.rmt.CurtainRmtListFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class CurtainDev60SettingImpl extends Default60DevSettingImpl {

    /**
     * Command codes shared by the row listeners and doCmdAction; any other code goes to the base
     * class.
     */
    private static final int CMD_SET_DIR = 0;
    private static final int CMD_SET_OPEN_TYPE = 1;
    private static final int CMD_SET_MOVE_TYPE = 2;
    private static final int CMD_SET_RELAY_SPEED = 3;
    private static final int CMD_SET_HAND_PULL = 4;

    /**
     * 10 000 ms window after a setting change during which initData keeps the local snapshot; the
     * handler then forces a refresh.
     */
    private static final int DEF_REFRESH_DELAY = 10 * 1000;// 默认刷新延时时间 单位为毫秒
    private static final int MSG_DELAY_REFRESH = 1;

    private ClibCurtain mCurtain;
    private CurtainDev mCurtainDev;

    /**
     * Set true by every setter and cleared by the delay handler or releaseAll; initData reads it
     * to decide whether to re-read the device.
     */
    private boolean isDelaying;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * refresh runs on that thread. Clearing isDelaying before doRefreshNow lets the following
     * initData read fresh device data.
     */
    private Handler mDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 设置延时标志为false
            isDelaying = false;
            // 移除等待消息
            mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
            // 立即刷新
            mCmdHandler.doRefreshNow();
        }
    };

    /**
     * Returns false when the device is not a CurtainDev. Otherwise it returns true only when a
     * snapshot exists. During the delay window it keeps both the old device reference and the old
     * snapshot, so values just set locally are not replaced by data the device has not yet
     * updated.
     */
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);

        if (!(mBaseDev instanceof CurtainDev)) {
            return false;
        }
        if (!isDelaying) {
            // 非延时强制更新获取设备对象（设置后立刻获取的对象可能延时）
            mCurtainDev = (CurtainDev) mBaseDev;
            ClibCurtain newCurtain = mCurtainDev.getCurtainData();
            // A null from getCurtainData keeps the previous snapshot, so one failed read does not
            // hide the page.
            mCurtain = newCurtain != null ? newCurtain : mCurtain;
        }

        return mCurtain != null;
    }

    @Override
    public boolean releaseAll() {
        // 释放时移除所有延时刷新事件
        isDelaying = false;
        // Removing the pending message stops the handler from refreshing a page that has already
        // been released.
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        return super.releaseAll();
    }

    /**
     * For the five local codes, args must be a Byte; each setter casts and unboxes it, so a null
     * or non-Byte value throws.
     */
    @Override
    public boolean doCmdAction(int action, Object args) {
        boolean isOk = false;
        switch (action){
            case CMD_SET_DIR:
                isOk = doDirSet(args);
                break;
            case CMD_SET_OPEN_TYPE:
                isOk = doOpenTypeSet(args);
                break;
            case CMD_SET_MOVE_TYPE:
                isOk = doMoveTypeSet(args);
                break;
            case CMD_SET_RELAY_SPEED:
                isOk = doSpeedSet(args);
                break;
            case CMD_SET_HAND_PULL:
                isOk = doHandPullSet(args);
                break;
            default:
                isOk = super.doCmdAction(action, args);
        }
        return isOk;
    }

    /**
     * Sets the open type on this curtain, then on the bound device that CurtainDevUtils finds by
     * this curtain's magic and type. The call succeeds only if both device calls return 0. When no
     * bound device exists, or it has no data, only the first call counts.
     */
    private boolean doOpenTypeSet(Object arg) {
        // 设置延时刷新
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        // Removing before sending keeps at most one pending refresh; each new setting restarts the
        // 10-second window.
        mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, DEF_REFRESH_DELAY);
        isDelaying = true;

        boolean isOk = false;
        // 设置自己类型
        byte type = (Byte) arg;
        // A return value of 0 from the device call means success.
        isOk = mCurtainDev.curtainTypeSet(type, mCurtain.mIndex) == 0;

        // 设置绑定的遥控类型
        BaseDev findDev = CurtainDevUtils.findBindDev(
                mHandle, mCurtain.mMagic, mCurtain.mType);
        if (findDev != null) {
            CurtainDev curtainDev = (CurtainDev) findDev;
            ClibCurtain devCurtain = curtainDev.getCurtainData();
            // 有效的遥控才设置
            if (devCurtain != null) {
                devCurtain.setType(type);
                // If the first call failed, && skips the bound device's command, yet its local
                // type was already changed on the line above. Example: own call returns 0 and
                // bound call returns 1, so isOk is false and the fail toast shows.
                isOk = isOk && (curtainDev.curtainTypeSet(type, devCurtain.mIndex) == 0);
            }
        }

        int resId = isOk ? R.string.crtn_change_type_success : R.string.crtn_change_type_fail;
        AlertToast.showAlert(getContext(), ThemeManager.getString(resId));
        return isOk;
    }

    private boolean doDirSet(Object arg) {
        // 设置延时刷新
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, DEF_REFRESH_DELAY);
        isDelaying = true;

        byte dir = (Byte) arg;
        // dir is 1 for reversed and 0 for normal, as sent by the direction checkbox row.
        boolean isSuccess = mCurtainDev.curtainDirSet(dir) == 0;

        int resId = isSuccess ? R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_fail;
        AlertToast.showAlert(getContext(), ThemeManager.getString(resId));
        return isSuccess;
    }

    private boolean doMoveTypeSet(Object arg) {
        // 设置延时刷新
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, DEF_REFRESH_DELAY);
        isDelaying = true;

        byte type = (Byte) arg;
        // The raw JNI return code is passed through KitRs.clibRsMap, and only a mapped 0 counts as
        // success.
        int ret = McbCurtainSlave.jniMcbCtrlMoveType(mHandle, type);
        boolean isSuccess = KitRs.clibRsMap(ret) == 0;

        int resId = isSuccess ? R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_fail;
        AlertToast.showAlert(getContext(), ThemeManager.getString(resId));
        return isSuccess;
    }

    private boolean doSpeedSet(Object arg) {
        // 设置延时刷新
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, DEF_REFRESH_DELAY);
        isDelaying = true;

        byte type = (Byte) arg;
        // Sends the byte 1, 2 or 3 chosen in the relay speed dialog; the result is checked the
        // same way as the move type.
        int ret = McbCurtainSlave.jniMcbCtrlSpeed(mHandle, type);
        boolean isSuccess = KitRs.clibRsMap(ret) == 0;

        int resId = isSuccess ? R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_fail;
        AlertToast.showAlert(getContext(), ThemeManager.getString(resId));
        return isSuccess;
    }

    private boolean doHandPullSet(Object arg) {
        // 设置延时刷新
        mDelayHandler.removeMessages(MSG_DELAY_REFRESH);
        mDelayHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH, DEF_REFRESH_DELAY);
        isDelaying = true;

        byte type = (Byte) arg;
        // Sends 2 when hand pull is checked and 1 when it is not, as encoded by buildHandPullItem.
        int ret = McbCurtainSlave.jniMcbCtrlHandPull(mHandle, type);
        boolean isSuccess = KitRs.clibRsMap(ret) == 0;

        int resId = isSuccess ? R.string.bsvw_comm_ctrl_success_tips : R.string.bsvw_comm_fail;
        AlertToast.showAlert(getContext(), ThemeManager.getString(resId));
        return isSuccess;
    }

    /**
     * The ctxt argument is not used. Rows come from the current mCurtain snapshot. Several
     * builders return null when a row does not apply, and the result is still passed to
     * addChildData. The WiFi reboot row appears only for WifiCurtainDev, and the move type, relay
     * speed and hand pull rows appear only for McbCurtainBatterySlave.
     */
    @Override
    public List<BaseHolderData> provideItemData(Void ctxt) {
        ArrayList<BaseHolderData> datas = new ArrayList<>();

        String gtName = ThemeManager.getString(R.string.bsvw_dev_setting_device_control);
        SimpleVerticalListData gt = loadGroupItem(datas, gtName);
        gt.addChildData(buildCurtainRmtItem())
                .addChildData(buildBindCurtainItem())
                .addChildData(buildTripLimitItem())
                .addChildData(buildOpenWayData())
                .addChildData(buildDirReverseItem());
        if (mBaseDev instanceof WifiCurtainDev) {
            // WIFI 设备增加远程重启选项
            gt.addChildData(buildWiFiRemoteReboot());
        }
        gt.addChildData(buildCommDesktopShortcut());

        if (mCurtainDev instanceof McbCurtainBatterySlave) {
            // 增加运行方式、继电器速度、手推动作
            gt.addChildData(buildMoveTypeItem());
            gt.addChildData(buildRelaySpeedItem());
            gt.addChildData(buildHandPullItem());
        }

        // Appends the common device information groups after the control group.
        loadCommDevInfoItems(datas, mBaseDev);

        return datas;
    }

    /**
     * Needs a non-null mCurtain, because parseOpenWayDesc reads it both here and when the dialog
     * opens.
     */
    private BaseHolderData buildOpenWayData() {
        String name = ThemeManager.getString(R.string.crtn_open_type);
        String desc = parseOpenWayDesc();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                final String upDown = ThemeManager.getString(R.string.crtn_type_updown);
                final String leftRight = ThemeManager.getString(R.string.crtn_type_leftright);
                final String[] itemTexts2 = new String[] { upDown, leftRight };

                // The dialog preselects the current description. It is null when the type is
                // neither up/down nor left/right.
                showChoseItemDialog(ThemeManager.getString(R.string.crtn_open_type),
                        itemTexts2, parseOpenWayDesc(), new OnSelectItemListener<String>() {
                            @Override
                            public void onSelectItem(int which, String text) {
                                // Example: choosing the up/down text gives 1; the left/right text
                                // gives 0.
                                int cmd = upDown.equals(text) ? 1 : 0;
                                // The snapshot is updated before the command is sent, so
                                // refreshThisDataUi shows the new choice at once; the delay window
                                // keeps initData from undoing it.
                                mCurtain.setType((byte) cmd);
                                mCmdHandler.onHappened(CMD_SET_OPEN_TYPE, (byte) cmd);
                                refreshThisDataUi();
                            }
                        });
            }
        };
        return buildNextItem(name, desc, listener);
    }

    private BaseHolderData buildCurtainRmtItem() {
        // A value of -1 from getCurtainMaxSupportRmt returns no row, so the remote page is not
        // offered.
        if (mCurtainDev.getCurtainMaxSupportRmt() == -1) {
            return null;
        }
        String name = ThemeManager.getString(R.string.crtn_rmt_config);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurtainRmtListFragment.showThisPage(getContext(), mHandle);
            }
        };
        return buildNextItem(name, null, listener);
    }

    private BaseHolderData buildBindCurtainItem() {
        String name = ThemeManager.getString(R.string.crtn_bind);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurtainBindDevFragment.showThisPage(mBaseFragment, mHandle);
            }
        };
        return buildNextItem(name, null, listener);
    }

    private BaseHolderData buildTripLimitItem() {
        if (mCurtain == null) {
            return null;
        }
        // The row appears only when the snapshot reports trip limit support; otherwise null is
        // returned.
        boolean isSupport = mCurtain.isSupportTripLimit();
        if (isSupport) {
            String name = ThemeManager.getString(R.string.crtn_dev_setting_trip_limit);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurtainSetTripLimitFragment.showThisPage(mBaseFragment, mHandle);
                }
            };
            return buildNextItem(name, null, listener);
        }

        return null;
    }

    /**
     * Returns null when the snapshot matches neither type, so the row shows no description.
     */
    private String parseOpenWayDesc() {
        if (mCurtain.isUpDownType()) {
            return ThemeManager.getString(R.string.crtn_type_updown);
        }
        if (mCurtain.isLeftRightType()) {
            return ThemeManager.getString(R.string.crtn_type_leftright);
        }

        return null;
    }

    private BaseHolderData buildDirReverseItem() {
        if (mCurtain == null) {
            return null;
        }
        String name = ThemeManager.getString(R.string.crtn_dir_reverse);
        boolean checked = mCurtain.isDirReverse();
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // Reads the checkbox state after the click. A view that is not a CheckBox always
                // sends 0. The snapshot is not changed here; the checkbox itself shows the new
                // state.
                boolean rev = v instanceof CheckBox && ((CheckBox) v).isChecked();
                byte revParam = rev ? (byte) 1 : 0;
                mCmdHandler.onHappened(CMD_SET_DIR, revParam);
            }
        };
        return buildCheckItem(name, null, checked, listener);
    }

    /**
     * Returns null when the snapshot is neither linkage nor dot mode.
     */
    private String parseMoveType() {
        if (mCurtain.isLnkgMoveType()) {
            return ThemeManager.getString(R.string.crtn_move_type_lnkg);
        }
        if (mCurtain.isDotMoveType()) {
            return ThemeManager.getString(R.string.crtn_move_type_dot);
        }

        return null;
    }

    private BaseHolderData buildMoveTypeItem() {
        // 运行方式
        String resMoveType = ThemeManager.getString(R.string.crtn_move_type);
        String moveTypeStr = parseMoveType();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                final String moveType1 = ThemeManager.getString(R.string.crtn_move_type_lnkg);
                String moveType2 = ThemeManager.getString(R.string.crtn_move_type_dot);
                final String[] itemTexts3 = new String[] { moveType1, moveType2 };

                showChoseItemDialog(ThemeManager.getString(R.string.crtn_move_type),
                        itemTexts3, parseMoveType(), new OnSelectItemListener<String>() {

                            @Override
                            public void onSelectItem(int which, String text) {
                                // Any text other than the first option, linkage, maps to 1.
                                int type = SysUtils.Text.equals(moveType1, text) ? 0 : 1;

                                mCurtain.setMoveType((byte) type);
                                mCmdHandler.onHappened(CMD_SET_MOVE_TYPE, (byte) type);
                                refreshThisDataUi();
                            }
                        });
            }
        };
        return buildNextItem(resMoveType, moveTypeStr, listener);
    }

    private String parseSpeedDesc() {
        // Speed 3 is shown as high and 2 as mid. Every other value, including 0 or 1, is shown as
        // low.
        if (mCurtain.getSpeed() == 3) {
            return ThemeManager.getString(R.string.crtn_relay_speed_high);
        }
        if (mCurtain.getSpeed() == 2) {
            return ThemeManager.getString(R.string.crtn_relay_speed_mid);
        }

        return ThemeManager.getString(R.string.crtn_relay_speed_low);
    }

    private BaseHolderData buildRelaySpeedItem() {
        // 继电器速度
        String resRelaySpeed = ThemeManager.getString(R.string.crtn_relay_speed);
        String speedStr = parseSpeedDesc();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                final String speedLow = ThemeManager.getString(R.string.crtn_relay_speed_low);
                final String speedMid = ThemeManager.getString(R.string.crtn_relay_speed_mid);
                final String speedHigh = ThemeManager.getString(R.string.crtn_relay_speed_high);
                final String[] itemTexts3 = new String[] { speedLow, speedMid, speedHigh };

                showChoseItemDialog(ThemeManager.getString(R.string.crtn_relay_speed),
                        itemTexts3, parseSpeedDesc(), new OnSelectItemListener<String>() {
                            @Override
                            public void onSelectItem(int which, String text) {

                                // Starts at 1 so that text matching no option still sends low
                                // speed.
                                int speed = 1;
                                if (SysUtils.Text.equals(speedLow, text)) {
                                    speed = 1;
                                } else if (SysUtils.Text.equals(speedMid, text)) {
                                    speed = 2;
                                } else if (SysUtils.Text.equals(speedHigh, text)) {
                                    speed = 3;
                                }

                                mCurtain.setSpeed((byte) speed);
                                mCmdHandler.onHappened(CMD_SET_RELAY_SPEED, (byte) speed);
                                refreshThisDataUi();
                            }
                        });
            }
        };
        return buildNextItem(resRelaySpeed, speedStr, listener);
    }

    private BaseHolderData buildHandPullItem() {
        if (mCurtain == null) {
            return null;
        }
        // 手推动作
        String resHandPull = ThemeManager.getString(R.string.crtn_hand_pull);
        boolean isHandPull = mCurtain.isHandPull();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                boolean handPull = v instanceof CheckBox && ((CheckBox) v).isChecked();
                // Checked maps to 2 and unchecked to 1, not to 1 and 0.
                byte type = handPull ? (byte) 2 : 1;
                mCmdHandler.onHappened(CMD_SET_HAND_PULL, type);
            }
        };
        return buildCheckItem(resHandPull, null, isHandPull, listener);
    }
}
