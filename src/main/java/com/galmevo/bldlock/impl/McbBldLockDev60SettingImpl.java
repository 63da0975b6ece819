/*
 * Builds the settings list for a device that must be a McbBldLockSlave. initData runs the parent
 * setup first, because mBaseDev is read right after it, and caches the typed device.
 * provideItemData then returns a single group under the device-info heading with two children: an
 * item that opens the device info page, and an upgrade-check item for the same device.
 */
package com.galmevo.bldlock.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>蓝牙电子锁60的设置impl类</p>
 */
public class McbBldLockDev60SettingImpl extends Default60DevSettingImpl {

    private McbBldLockSlave mcbBldLockSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Success depends only on the device type here, and a device of any other type makes the
        // fragment's setup report false.
        if (mBaseDev instanceof McbBldLockSlave) {
            mcbBldLockSlave = (McbBldLockSlave) mBaseDev;
        } else {
            return false;
        }
        return mcbBldLockSlave != null ? true : false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void unused) {
        List<BaseHolderData> dataList = new ArrayList<>();
        //设置界面item
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
            //设置界面-设备信息设置item
            .addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bl = new Bundle();
                    // The info page receives only this handle, under the key "bf.k.handle", and
                    // uses it to find the same device.
                    bl.putInt("bf.k.handle", mHandle);
                    UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bl);
                }
            }))
            //设置界面-检测升级item
            .addChildData(buildCommCheckUpgradeItem(mBaseDev));
        return dataList;
    }

}
