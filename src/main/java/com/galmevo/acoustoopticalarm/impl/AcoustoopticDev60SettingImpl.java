/*
 * Builds the settings-page rows for a device that is held as an AcoustoopticAlarmSlave, on top of
 * Default60DevSettingImpl. initData must run first: it lets the base class set up, then keeps
 * mBaseDev as the slave only when it has that type. provideItemData then lists a device-control
 * group holding one alarm-setting entry, followed by the common device-info rows for the cached
 * slave. releaseAll drops the slave before the base class releases its own state.
 */
package com.galmevo.acoustoopticalarm.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.acoustoopticalarm.ui.AcoustoopticAlarmSettingFragment;
import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;

import java.util.ArrayList;
import java.util.List;

public class AcoustoopticDev60SettingImpl extends Default60DevSettingImpl {
    private AcoustoopticAlarmSlave mSlave;
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // The instanceof test already rejects null. On false, mSlave keeps its prior value (null
        // on a fresh instance), and the caller learns that this device is not handled here.
        if (mBaseDev != null && mBaseDev instanceof AcoustoopticAlarmSlave) {
            mSlave = (AcoustoopticAlarmSlave) mBaseDev;
            return true;
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void data) {
        ArrayList<BaseHolderData> items = new ArrayList<>();
        // loadGroupItem returns the group it appends, so the alarm entry is attached as that
        // group's child. The control group is therefore listed before the common info rows.
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildAlarmConfigItem());
        loadCommDevInfoItems(items, mSlave);
        return items;
    }

    @Override
    public boolean releaseAll() {
        // The reference is cleared before the base release runs, so this object no longer points
        // to the device once release is done.
        mSlave = null;
        return super.releaseAll();
    }

    /**
     * 构建报警设置项
     *
     * @return SimpleNextData
     */
    private SimpleNextData buildAlarmConfigItem() {
        SimpleNextData alarmConfigItem = buildNextItem(ThemeManager.getString(R.string.atal_alarm_setting), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The page is opened with the inherited mHandle, not with mSlave.
                        AcoustoopticAlarmSettingFragment.showThisPage(getContext(), mHandle);
                    }
                });
        return alarmConfigItem;
    }
}
