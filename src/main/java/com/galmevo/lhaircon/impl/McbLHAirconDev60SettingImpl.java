/*
 * Builds the settings list for a floor-heating slave in two groups: a smart-control group with the
 * smart temperature entry, and a device-info group with the info and upgrade-check entries.
 * initData must succeed first, because it binds the McbLHAirconSlave that the entries read from.
 * The smart entry is built only when the device reports a smart temperature control that is both
 * supported and valid.
 */
package com.galmevo.lhaircon.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.dev.McbLHAirconSlave;
import com.galmevo.lhaircon.ui.McbLHSmartTempFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

/**
 * 地暖的 6.0 设置页：智能温控（设备支持时）和设备信息
 */
public class McbLHAirconDev60SettingImpl extends Default60DevSettingImpl {
    private McbLHAirconSlave mLhSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Any other device kind fails initialisation and leaves mLhSlave null.
        if (mBaseDev instanceof McbLHAirconSlave) {
            mLhSlave = (McbLHAirconSlave) mBaseDev;
            return true;
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void paramT) {
        ArrayList<BaseHolderData> datas = new ArrayList<>();
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_smart_control))
                .addChildData(buildSmartTempItem());
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
                .addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The handle is passed under the literal key "bf.k.handle", so the info
                        // page opens for the same device.
                        bundle.putInt("bf.k.handle", mHandle);
                        UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                    }
                }))
                .addChildData(buildCommCheckUpgradeItem(mBaseDev));
        return datas;
    }

    /** 智能温控条目：设备没有有效的智能温控数据时为 null */
    private SimpleNextData buildSmartTempItem() {
        ClibCmacSCT sct = mLhSlave == null ? null : mLhSlave.getSmartTempCtrl();
        // All three conditions must hold; an unsupported control, or one whose data is not yet
        // valid, yields null instead of an entry showing stale data.
        if (sct == null || !sct.isSupport() || !sct.isDataValid()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.cmac_smart_temp),
                AcUiUtil.parseFunctionDesc(sct.isEnable()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        McbLHSmartTempFragment.showThisPage(mBaseFragment, mHandle);
                    }
                });
    }
}
