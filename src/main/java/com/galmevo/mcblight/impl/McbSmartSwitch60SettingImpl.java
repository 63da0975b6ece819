/*
 * Settings page for a smart switch: control title, desktop shortcut, an optional off-jiyi check
 * row, then common device info. The check row sends CMD_LIGHT_OFFJY with the checked flag to
 * mCmdHandler, and doCmdAction maps that code onto setOffJiyi, returning true only when it returns
 * 0. Building items relies on initData having found a McbLightSlave.
 */
package com.galmevo.mcblight.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能开关60系列设置界面代理
 */
public class McbSmartSwitch60SettingImpl extends Default60DevSettingImpl {

    /**
     * Local to this class; here 0x101 means off-jiyi, unlike in McbLigth60SettingImpl.
     */
    private static final int CMD_LIGHT_OFFJY = 0x101;

    private McbLightSlave mLightSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev instanceof McbLightSlave) {
            // Left null for other device types, in which case initData reports false.
            mLightSlave = (McbLightSlave) mBaseDev;
        }
        return mBaseDev instanceof McbLightSlave;
    }

    @Override
    public boolean setCmdHandler(CommCmdHandler cmdHandler) {
        boolean handle = super.setCmdHandler(cmdHandler);

        // 控制后的刷新延时
        if (cmdHandler != null) {
            // Refresh waits 10000 ms after a control command.
            cmdHandler.setRefreshDelayMs(10000);
        }
        return handle;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void extra) {
        List<BaseHolderData> list = new ArrayList<>();

        // 设备控制区域
        list.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null,null));
        // This page has no delay or fenduan rows, unlike the light settings page.
        list.add(buildCommDesktopShortcut());

        SimpleCheckData jyItem = buildJyItem();
        if (jyItem != null) {
            list.add(jyItem);
        }

        list.addAll(buildCommDevInfoItems(mBaseDev));
        return list;
    }

    private SimpleCheckData buildJyItem() {
        // Devices without fenduan/jiyi support get no check row.
        if (!mLightSlave.isSupportFdJy()) {
            return null;
        }
        SimpleCheckData simpleCheckData = buildCheckItem(ThemeManager.getString(R.string.mlgt_setting_sw_off_jiyi), null,
                mLightSlave.isOpenJiyi(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 判断用户权限
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        boolean isOpen = false;
                        // A checked CheckBox means open; any other view counts as off.
                        if (v instanceof CheckBox && ((CheckBox) v).isChecked()) {
                            isOpen = true;
                        }
                        mCmdHandler.onHappened(CMD_LIGHT_OFFJY, isOpen);
                    }
                });
        simpleCheckData.desc = ThemeManager.getString(R.string.mlgt_setting_sw_off_jiyi_desc);
        return simpleCheckData;
    }

    @Override
    public boolean doCmdAction(int cmd, Object data) {
        int ret = -1;
        // Any other code leaves ret at -1, so false is returned.
        switch (cmd) {
            case CMD_LIGHT_OFFJY: {
                ret = mLightSlave.setOffJiyi((Boolean) data);
                break;
            }
        }
        return ret == 0;
    }
}
