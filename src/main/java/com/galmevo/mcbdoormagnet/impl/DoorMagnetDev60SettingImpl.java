/*
 * Builds the door magnet settings page on top of Default60DevSettingImpl and turns its switches
 * and buttons into device commands. initData must succeed first: it binds the device as a
 * DoorMagnetSlave and caches its two auto guard objects, which the item builders and doCmdAction
 * later use without null checks. doCmdAction accepts the same command codes that the check item
 * listeners pass to mCmdHandler, maps each code to one auto guard object, sends it with
 * ctrlAutoGuard and reports success as a zero return. Volume keys step the ring volume, and
 * releaseAll drops the cached guard objects and the ring player.
 */
package com.galmevo.mcbdoormagnet.impl;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbdoormagnet.R;
import com.galmevo.mcbdoormagnet.data.ClibAutoGuard;
import com.galmevo.mcbdoormagnet.dev.DoorMagnetSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * description： 门磁设备设置接口实现类
 */
public class DoorMagnetDev60SettingImpl extends Default60DevSettingImpl {

    // 控制自动布防（开）的指令
    private static final int CMD_WIFI_OFF = 2;
    // 控制自动布防（关）的指令
    private static final int CMD_WIFI_ON = 1;

    // 自动布防（开）对象
    private ClibAutoGuard mAutoGuardOn = null;
    // 自动布防（关）对象
    private ClibAutoGuard mAutoGuardOff = null;

    // 门磁从设备对象
    private DoorMagnetSlave mMagnetSlave = null;

    /**
     * Returns false when the base device is not a DoorMagnetSlave, or when either auto guard
     * object is null. In the first case mMagnetSlave stays null, so the page must not be used
     * after a false result.
     */
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // super.initData is called before mBaseDev is read, and its own return value is ignored.
        super.initData(fragment);
        if (mBaseDev instanceof DoorMagnetSlave) {
            mMagnetSlave = (DoorMagnetSlave) mBaseDev;
        } else {
            return false;
        }

        mAutoGuardOn = mMagnetSlave.getAutoGuardOn();
        mAutoGuardOff = mMagnetSlave.getAutoGuardOff();
        // Both objects are required because the check items and doCmdAction call methods on them
        // directly.
        return mAutoGuardOn != null && mAutoGuardOff != null;
    }

    /**
     * Code CMD_WIFI_ON (1) enables or disables mAutoGuardOff, and code CMD_WIFI_OFF (2) does the
     * same for mAutoGuardOn; any other code goes to the superclass. obj must be a Boolean: another
     * type throws ClassCastException and null throws NullPointerException on unboxing. Example:
     * action 2 with true marks mAutoGuardOn enabled, sends it, and returns true only if
     * ctrlAutoGuard returned 0.
     */
    @Override
    public boolean doCmdAction(int action, Object obj) {
        int ret;
        switch (action) {
            case CMD_WIFI_ON:
                mAutoGuardOff.setEnable((Boolean) obj);
                ret = mMagnetSlave.ctrlAutoGuard(mAutoGuardOff);
                Log.Tools.i("control door magnet auto guard off: ret = " + ret);
                break;

            case CMD_WIFI_OFF:
                mAutoGuardOn.setEnable((Boolean) obj);
                ret = mMagnetSlave.ctrlAutoGuard(mAutoGuardOn);
                Log.Tools.i("control door magnet auto guard on: ret = " + ret);
                break;

            default:
                return super.doCmdAction(action, obj);
        }

        // 返回结果
        return ret == 0;
    }

    /**
     * Builds the list in display order: a tips item, then the smart control group with both auto
     * guard switches for supported ext types only, then the device control group with ring
     * settings and optional shutdown and reboot entries, then the common device info items.
     */
    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        List<BaseHolderData> itemList = new ArrayList<>();
        // 顶部提示信息
        itemList.add(buildTipsItems(ThemeManager.getString(R.string.drmg_auto_guard_des)));
        // 智能控制
        if (isSupportAutoGuard()) {
            SimpleVerticalListData loadItems = loadGroupItem(itemList
                    , ThemeManager.getString(R.string.bsvw_dev_setting_smart_control));
            // 自动布防（关）
            loadItems.addChildData(buildAutoGuardOffItem());
            // 自动布防（开）
            loadItems.addChildData(buildAutoGuardOnItem());
        }

        // 设备控制
        SimpleVerticalListData loadItems = loadGroupItem(itemList
                , ThemeManager.getString(R.string.bsvw_dev_setting_device_control));
        // 蜂鸣铃声设置按钮
        loadItems.addChildData(buildCommRingItem());
        // 远程关机
        if (mMagnetSlave.isSupportAbility((byte) 38)) {
            // Checks admin permission first, then sends option 1 with an array holding only this
            // device's serial number. The success toast appears only on a 0 result, while the
            // result is logged either way.
            loadItems.addChildData(buildCommRemoteShutdown(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        return;
                    }
                    // 关机操作
                    byte opt = (byte) 1;
                    long sn = mMagnetSlave.getSn();
                    int ret = mMagnetSlave.ctrlSimpleSlave(opt, new long[] {sn});
                    if (ret == 0) {
                        AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_shutdown_success_desc));
                    }
                    Log.Tools.i("control door magnet remote shutdown, result = " + ret);
                }
            }));
        }
        // 远程复位
        if (mMagnetSlave.isSupportAbility((byte) 37)) {
            // Sends option 2 for this device's serial number alone, shows the toast only on a 0
            // result and logs the result in every case.
            loadItems.addChildData(buildCommRemoteReboot(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 复位操作
                    byte opt = (byte) 2;
                    long sn = mMagnetSlave.getSn();
                    int ret = mMagnetSlave.ctrlSimpleSlave(opt, new long[] {sn});
                    if (ret == 0) {
                        AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_reboot_success_desc));
                    }
                    Log.Tools.i("control door magnet remote reboot, result = " + ret);
                }
            }));
        }

        // 设备信息数据
        loadCommDevInfoItems(itemList, mBaseDev);
        return itemList;
    }

    // 构建自动布防（开）选项数据
    private SimpleCheckData buildAutoGuardOnItem() {
        // 初始化开关
        View.OnClickListener listener = new View.OnClickListener() {
            // The checked state is read from the clicked view, and a view that is not a CheckBox
            // sends false. The code CMD_WIFI_OFF is the one doCmdAction applies to mAutoGuardOn.
            @Override
            public void onClick(View v) {
                // 权限检查
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 提取状态
                boolean check = false;
                if (v instanceof CheckBox) {
                    check = ((CheckBox) v).isChecked();
                }

                mCmdHandler.onHappened(CMD_WIFI_OFF, check);
            }
        };
        // The initial checked state is taken from mAutoGuardOn.isEnable() when the item is built.
        SimpleCheckData checkData = buildCheckItem(ThemeManager.getString(R.string.drmg_guard_on), null
                , mAutoGuardOn.isEnable(), listener);
        checkData.desc = ThemeManager.getString(R.string.drmg_guard_on_des);
        return checkData;
    }

    // 构建自动布防（关）选项数据
    private SimpleCheckData buildAutoGuardOffItem() {
        // 初始化开关
        View.OnClickListener listener = new View.OnClickListener() {
            // Works like the auto guard on listener but sends CMD_WIFI_ON, which doCmdAction
            // applies to mAutoGuardOff.
            @Override
            public void onClick(View v) {
                // 权限检查
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 提取状态
                boolean check = false;
                if (v instanceof CheckBox) {
                    check = ((CheckBox) v).isChecked();
                }

                mCmdHandler.onHappened(CMD_WIFI_ON, check);
            }
        };
        SimpleCheckData checkData = buildCheckItem(ThemeManager.getString(R.string.drmg_guard_off), null
                , mAutoGuardOff.isEnable(), listener);
        checkData.desc = ThemeManager.getString(R.string.drmg_guard_off_des);
        return checkData;
    }

    /**
     * 判断设备是否支持自动布防（按设备扩展类型区分）
     */
    private boolean isSupportAutoGuard() {
        // Only ext types 36 and 43 return true. Any other value hides the whole smart control
        // group.
        int extType = mBaseDev.getExtType();
        return extType == 36
                || extType == 43;
    }

    /**
     * Volume up and volume down call addVolume or subVolume on CommRingHelper with first arguments
     * 5 and 3 and a step of 1. They refresh the page when a fragment is attached and consume the
     * key by returning true; other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                CommRingHelper.getInstance().addVolume(5, 1);
                CommRingHelper.getInstance().addVolume(3, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(5, 1);
                CommRingHelper.getInstance().subVolume(3, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Nulls both guard objects and releases the ring player before the superclass release. After
     * this, building the auto guard items or sending either auto guard code throws
     * NullPointerException.
     */
    @Override
    public boolean releaseAll() {
        // 清除布防对象引用
        mAutoGuardOn = null;
        mAutoGuardOff = null;
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }
}
