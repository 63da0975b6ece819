/*
 * Builds the settings list for this air conditioner on the 6.0 settings page. initData has to
 * succeed first: it keeps the base device as an LkAirconDev and caches its cmac info, and reports
 * failure while that info is missing. provideItemData then fills the list from that cached device,
 * and releaseAll drops the device reference before the superclass cleanup.
 */
package com.galmevo.lkaircon.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.lkaircon.R;
import com.galmevo.lkaircon.dev.LkAirconDev;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>6.0设置界面子实现</p>
 */

public class LkAirconDev60SettingImpl extends Default60DevSettingImpl {

    private ClibCmacInfo mCmacInfo = null ;
    private LkAirconDev mLkAirconDev = null ;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        boolean init = super.initData(fragment);
        // The fields are filled only when the superclass accepts the fragment and the base device
        // is of this type; in any other case the info stays unset and the method returns false.
        if (init && mBaseDev instanceof LkAirconDev) {
            mLkAirconDev = (LkAirconDev) mBaseDev;
            mCmacInfo = mLkAirconDev.getCmacInfo();
        }
        // 是否初始化成功, 简单通过是否获取到cmac信息判断
        return mCmacInfo != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();

        // Groups appear in the order they are added here: smart control with the smart temperature
        // and temperature curve items, then device control with the WiFi reboot and desktop
        // shortcut items, then the common device info rows.
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_smart_control))
                .addChildData(CommAirconModule.build60SmartTempItem(mBaseFragment, mHandle, mLkAirconDev))
                .addChildData(CommAirconModule.build60TempCurveItem(mBaseFragment, mHandle, mLkAirconDev));

        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildWiFiRemoteReboot()).addChildData(buildCommDesktopShortcut());

        loadCommDevInfoItems(items, mBaseDev);

        return items;
    }

    @Override
    public boolean releaseAll() {
        // Only the device reference is cleared here; the superclass result decides the return
        // value.
        mLkAirconDev = null;
        return super.releaseAll();
    }

}
