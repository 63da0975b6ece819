/*
 * Builds the flat settings list for an HEAirconSlave. initData accepts only that device type, and
 * provideItemData returns a title item followed by the device info row and the upgrade check row.
 * Unlike the 60-style variant, each row is added only when its builder returns non-null, so the
 * list may hold only the title.
 */
package com.galmevo.mcbheaircon.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconDevSettingImpl extends DefaultDevSettingImpl {

    private HEAirconSlave mHeSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev instanceof HEAirconSlave) {
            mHeSlave = (HEAirconSlave) mBaseDev;
        } else {
            return false;
        }
        return mHeSlave != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void paramT) {
        List<BaseHolderData> datas = new ArrayList<>();
        // 基本信息
        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info),
                null, null));
        SimpleNextData nextData = buildCommDeviceInfoItem(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The handle is read at click time, so the info page opened matches the handle
                // current then.
                bundle.putInt("bf.k.handle", mHandle);
                UiShareData.sCmpgManager.gotoDevInfoPage(getContext(), bundle);
            }
        });
        // A null row is skipped rather than added, so this method never puts null entries in the
        // list.
        if (nextData != null) {
            datas.add(nextData);
        }
        SimpleNextData nextData1 = buildCommCheckUpgradeItem(mBaseDev);
        if (nextData1 != null) {
            datas.add(nextData1);
        }
        return datas;
    }
}
