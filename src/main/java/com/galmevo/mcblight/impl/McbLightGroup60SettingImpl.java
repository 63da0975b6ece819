/*
 * Builds the settings page for a light group: a control title plus one power-delay row. The row
 * reads the group's delay through McbLightDelayPowerHelper using the gateway serial and group id,
 * opens a choice dialog on click, saves the picked option and refreshes the page.
 */
package com.galmevo.mcblight.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightGroup;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组60设置界面代理
 */
public class McbLightGroup60SettingImpl extends Default60DevSettingImpl {
    private McbLightGroup mGroup;
    private McbGwDev mGwDev;
    private McbLightDelayPowerHelper mDelayHelper;

    public McbLightGroup60SettingImpl(@NonNull McbLightGroup group) {
        mGroup = group;
        // The gateway is read once here; if it is null the page shows no items.
        mGwDev = mGroup.getMaster();
        mDelayHelper = McbLightDelayPowerHelper.getInstance();
    }

    @Override
    public List<BaseHolderData> provideItemData(Void extra) {
        // Both the gateway serial and the group id are needed to build the delay key, so a missing
        // one yields an empty list.
        if (mGwDev == null || mGroup == null) {
            return new ArrayList<BaseHolderData>(0);
        }

        List<BaseHolderData> itemList = new ArrayList<>();

        // 设备控制区域
        itemList.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null,null));
        itemList.add(buildDelayOnOffItem());

        return itemList;
    }

    private BaseHolderData buildDelayOnOffItem() {
        // Group-scoped key from gateway serial plus group id; 8 is returned when nothing was
        // saved.
        int delayValue = mDelayHelper.getDelayValue(mGwDev.getSn(), McbLightDelayPowerHelper.TYPE.GROUP, mGroup.getGroupId());
        // E.g. a stored 20 gives index 3 and the high label; an unlisted value falls back to index
        // 0.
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
                                        // Positions outside the four options are ignored; e.g.
                                        // position 2 saves 12.
                                        if (position >= 0 && position < mDelayHelper.getMaxDelayLength()) {
                                            mDelayHelper.saveDelayValue(mGwDev.getSn(), McbLightDelayPowerHelper.TYPE.GROUP,
                                                    mGroup.getGroupId(), mDelayHelper.indexToValue(position));
                                            Log.Tools.i("control delay onoff idx : ", position);
                                            // Rebuilds the page so the row shows the newly saved
                                            // label.
                                            refreshThisDataUi();
                                        }
                                    }
                                });
                    }
                });
        return item;
    }
}
