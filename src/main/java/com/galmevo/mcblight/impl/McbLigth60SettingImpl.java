/*
 * Settings page for a light slave device: control title, optional power-delay row, desktop
 * shortcut, optional fenduan and off-jiyi check rows, then common device info. Check-row clicks
 * pass a command code and the checked flag to mCmdHandler; doCmdAction maps those same codes onto
 * setFenduan and setOffJiyi and reports success when the device returns 0. The delay row stores
 * its value per device serial through McbLightDelayPowerHelper. initData must have accepted a
 * McbLightSlave before items are built, since every builder uses mLightSlave.
 */
package com.galmevo.mcblight.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

public class McbLigth60SettingImpl extends Default60DevSettingImpl {

    /**
     * Command codes local to this class; McbSmartSwitch60SettingImpl uses 0x101 for a different
     * command.
     */
    private static final int CMD_LIGHT_FENDUAN = 0x101;
    private static final int CMD_LIGHT_OFFJY = 0x102;

    /**
     * Set only by initData, and only when the base device is a McbLightSlave.
     */
    private McbLightSlave mLightSlave;

    private McbLightDelayPowerHelper mDelayHelper;

    public McbLigth60SettingImpl() {
        mDelayHelper = McbLightDelayPowerHelper.getInstance();
    }

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev instanceof McbLightSlave) {
            mLightSlave = (McbLightSlave) mBaseDev;
        }
        // False tells the caller this page cannot serve a device that is not a McbLightSlave.
        return mBaseDev instanceof McbLightSlave;
    }

    @Override
    public boolean setCmdHandler(CommCmdHandler cmdHandler) {
        boolean handle = super.setCmdHandler(cmdHandler);

        // 控制后的刷新延时
        if (cmdHandler != null) {
            // Waits 10000 ms before refreshing after a control command.
            cmdHandler.setRefreshDelayMs(10000);
        }
        return handle;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void extra) {
        List<BaseHolderData> list = new ArrayList<>();

        // 设备控制区域
        list.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null,null));
        // The delay row only appears for devices that report delay support.
        if (mLightSlave.isSupportDelay()) {
            list.add(buildDelayOnOffItem());
        }
        list.add(buildCommDesktopShortcut());
        SimpleCheckData fdItem = buildFdItem();
        // The builders return null when the device lacks fenduan/jiyi support, so those rows are
        // left out.
        if (fdItem != null) {
            list.add(fdItem);
        }

        SimpleCheckData jyItem = buildJyItem();
        if (jyItem != null) {
            list.add(jyItem);
        }

        list.addAll(buildCommDevInfoItems(mBaseDev));
        return list;
    }

    private SimpleCheckData buildFdItem() {
        if (!mLightSlave.isSupportFdJy()) {
            return null;
        }
        SimpleCheckData simpleCheckData = buildCheckItem(ThemeManager.getString(R.string.mlgt_setting_fenduan), null,
                mLightSlave.isOpenFenduan(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断用户权限
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        boolean isOpen = false;
                        // isOpen follows the box's checked state after the click; a view that is
                        // not a CheckBox counts as off.
                        if (v instanceof CheckBox && ((CheckBox) v).isChecked()) {
                            isOpen = true;
                        }
                        mCmdHandler.onHappened(CMD_LIGHT_FENDUAN, isOpen);
                    }
                });
        simpleCheckData.desc = ThemeManager.getString(R.string.mlgt_setting_fenduan_desc);
        return simpleCheckData;
    }

    private SimpleCheckData buildJyItem() {
        if (!mLightSlave.isSupportFdJy()) {
            return null;
        }
        SimpleCheckData simpleCheckData = buildCheckItem(ThemeManager.getString(R.string.mlgt_setting_off_jiyi), null,
                mLightSlave.isOpenJiyi(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断用户权限
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        boolean isOpen = false;
                        if (v instanceof CheckBox && ((CheckBox) v).isChecked()) {
                            isOpen = true;
                        }
                        // Same path as the fenduan row, but with the off-jiyi command code.
                        mCmdHandler.onHappened(CMD_LIGHT_OFFJY, isOpen);
                    }
                });
        simpleCheckData.desc = ThemeManager.getString(R.string.mlgt_setting_off_jiyi_desc);
        return simpleCheckData;
    }

    @Override
    public boolean doCmdAction(int cmd, Object data) {
        int ret = -1;
        // Unknown codes leave ret at -1, so they report failure.
        switch (cmd) {
            case CMD_LIGHT_FENDUAN: {
                ret = mLightSlave.setFenduan((Boolean) data);
                break;
            }
            case CMD_LIGHT_OFFJY: {
                ret = mLightSlave.setOffJiyi((Boolean) data);
                break;
            }
        }
        // Success only when the device call returns 0.
        return ret == 0;
    }

    private BaseHolderData buildDelayOnOffItem() {
        // Device-scoped key with no group or remote index; 8 is returned when nothing was saved.
        int delayValue = mDelayHelper.getDelayValue(mLightSlave.getSn());
        int idx = mDelayHelper.valueToIndex(delayValue);
        BaseHolderData item = buildNextItem(ThemeManager.getString(R.string.cmlt_power_switch_delay),
                mDelayHelper.getDelayValueDesc(idx),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChoseItemDialog(ThemeManager.getString(R.string.cmlt_power_switch_delay),
                                mDelayHelper.getDescValues(), mDelayHelper.getDelayValueDesc(idx), new OnSelectItemListener<String>() {
                                    @Override
                                    public void onSelectItem(int position, String item) {
                                        // E.g. position 3 saves 20 for this serial; out-of-range
                                        // positions are ignored.
                                        if (position >= 0 && position < mDelayHelper.getMaxDelayLength()) {
                                            mDelayHelper.saveDelayValue(mLightSlave.getSn(),
                                                    mDelayHelper.indexToValue(position));
                                            Log.Tools.i("control delay onoff idx : ", position);
                                            refreshThisDataUi();
                                        }
                                    }
                                });
                    }
                });
        return item;
    }

    @Override
    public boolean onKitEventReceived(int error, int event, int code) {
        // Only forwards to the base class; no device-specific events are handled here.
        return super.onKitEventReceived(error, event, code);
    }
}
