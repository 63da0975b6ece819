/*
 * Builds the settings page of a light remote: a control title and one power-delay row. The delay
 * is stored by McbLightDelayPowerHelper under TYPE.REMOTER keyed by the remote id; clicking the
 * row opens a choice dialog whose selection is saved before the page is refreshed.
 */
package com.galmevo.mcblight.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightRmtDev;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控设置页面60的impl实现类
 */
public class McbLightRmt60SettingImpl extends Default60DevSettingImpl {

    private McbLightRmtDev mRmtDev;
    private McbLightDelayPowerHelper mDelayHelper;

    public McbLightRmt60SettingImpl(@NonNull McbLightRmtDev rmtDev) {
        mRmtDev = rmtDev;
        mDelayHelper = McbLightDelayPowerHelper.getInstance();
    }


    @Override
    public List<BaseHolderData> provideItemData(Void extra) {
        // There is no null check here, unlike the group page; the remote given to the constructor
        // is required.
        List<BaseHolderData> dataList = new ArrayList<>();

        // 设备控制
        dataList.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        dataList.add(buildDelayOnOffItem());
        return dataList;
    }

    private BaseHolderData buildDelayOnOffItem() {
        // The serial is passed but not part of REMOTER keys, so only getRemoteId decides where the
        // value lives.
        int delayValue = mDelayHelper.getDelayValue(mRmtDev.getSn(), McbLightDelayPowerHelper.TYPE.REMOTER, mRmtDev.getRemoteId());
        // E.g. a stored 8, which is also the default, maps to index 1.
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
                                        // Only positions 0 to 3 are saved; e.g. position 0 stores
                                        // 0, the close option.
                                        if (position >= 0 && position < mDelayHelper.getMaxDelayLength()) {
                                            mDelayHelper.saveDelayValue(mRmtDev.getSn(),
                                                    McbLightDelayPowerHelper.TYPE.REMOTER, mRmtDev.getRemoteId(),
                                                    mDelayHelper.indexToValue(position));
                                            Log.Tools.i("control delay onoff idx : ", position);
                                            // Rebuilds items so the row's label reflects the saved
                                            // value.
                                            refreshThisDataUi();
                                        }
                                    }
                                });
                    }
                });
        return item;
    }
}
