/*
 * Supplies the settings page entries for an HEAirconSlave on the 60-style settings base. initData
 * accepts only that device type. provideItemData returns one group, titled with the device info
 * string, that holds a device info row and an upgrade check row; the info row opens the info page
 * for this handle.
 */
package com.galmevo.mcbheaircon.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconDev60SettingImpl extends Default60DevSettingImpl {

    private HEAirconSlave mHeSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Any other device type makes initData return false and leaves mHeSlave unset.
        if (mBaseDev instanceof HEAirconSlave) {
            mHeSlave = (HEAirconSlave) mBaseDev;
        } else {
            return false;
        }
        return mHeSlave != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void paramT) {
        ArrayList<BaseHolderData> datas = new ArrayList<>();
        // 基本信息
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_dev_info))
                .addChildData(buildCommDeviceInfoItem(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // mHandle is read when the row is clicked, not when the list is built.
                        bundle.putInt("bf.k.handle", mHandle);
                        UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
                    }
                }))
                .addChildData(buildCommCheckUpgradeItem(mBaseDev));
        return datas;
    }
}
