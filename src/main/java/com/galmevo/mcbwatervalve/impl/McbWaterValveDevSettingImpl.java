/*
 * Fills the device settings screen for a water valve slave with a title, two timing rows and the
 * shared device-info rows, and applies the values picked in wheel dialogs. initData has to succeed
 * first, because it caches the slave and its stat, and the row text and dialog handlers use them
 * unchecked. When the device is not a McbWaterValveSlave, or it has no stat, initData returns
 * false. A dialog's OK handler sends a control call, and only when it returns 0 are the cached
 * stat and the list refreshed.
 */
package com.galmevo.mcbwatervalve.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbwatervalve.R;
import com.galmevo.mcbwatervalve.data.ClibWaterValveStat;
import com.galmevo.mcbwatervalve.dev.McbWaterValveSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbWaterValveDevSettingImpl extends DefaultDevSettingImpl {
    /**
     * Assigned only in initData after the instanceof check; it is null until then or when the
     * device has another type.
     */
    private McbWaterValveSlave mWaterValveSlave = null;
    /**
     * The row text comes from this object, and the OK handlers update it in place after the device
     * accepts a value.
     */
    private ClibWaterValveStat mWaterValveStat = null;
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev instanceof McbWaterValveSlave) {
            mWaterValveSlave = (McbWaterValveSlave) mBaseDev;
            mWaterValveStat = mWaterValveSlave.getWaterValveStat();
        } else {
            return false;
        }

        return mWaterValveStat != null ? true : false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        items.add(buildNextItem(ThemeManager.getString(R.string.mwvl_on_water_time),
                getOnWaterTimeDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChoseOnWaterTimeDialog();
                    }
                }));
        items.add(buildNextItem(ThemeManager.getString(R.string.mwvl_max_water_time),
                getMaxWaterTimeDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChoseMaxWaterTimeDialog();
                    }
                }));
        items.addAll(buildCommDevInfoItems(mWaterValveSlave));

        return items;
    }

    private String getOnWaterTimeDesc() {
        // The duration is cast to int and shown in seconds, so a stored 15 displays as "15"
        // followed by the seconds label.
        return ((int) mWaterValveStat.getOnDurationTime()) + " " +
                ThemeManager.getString(R.string.fmwk_timeformat_seconds);
    }

    private void showChoseOnWaterTimeDialog() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.mwvl_on_water_time), null);
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.label(ThemeManager.getString(R.string.fmwk_timeformat_seconds));
        item.currentValue(String.valueOf(mWaterValveStat.getOnDurationTime()));
        item.setDataSource(UiUtils.TimeEnh.getSeconds(1, 59, 1,false));
        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key 2 is the same key given to buildItem above; changing one without the other
                // reads the wrong column.
                String timeStr = dialogFragment.getSelectedValue(2);
                int time = SysUtils.Format.formatInt(timeStr);
                // If parsing yields 0, the value becomes 1, so the device is never asked for a
                // zero duration.
                time = (time == 0 ? 1 : time);
                boolean result = mWaterValveSlave.ctrlWaterValveOnTime(time) == 0 ? true : false;
                // This parses as (result && call == 0). If the on-time call fails, the off-time
                // call is skipped, and both calls carry the same seconds value.
                result = result && mWaterValveSlave.ctrlWaterValveOffTime(time) == 0 ? true : false;
                if (!result) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));

                } else {
                    // Both durations are cached only after both calls return 0, so the displayed
                    // value reflects what the device accepted.
                    mWaterValveStat.setOnDurationTime((short) time);
                    mWaterValveStat.setOffDurationTime((short) time);
                    refreshThisDataUi();
                }
            }
        });
        dialogFragment.show(mBaseFragment);
    }

    private String getMaxWaterTimeDesc() {
        // The stored time is in seconds, and integer division drops any remainder, so 1830
        // displays as 30 minutes.
        return mWaterValveStat.getWaterTime() / 60 + " " +
                ThemeManager.getString(R.string.fmwk_timeformat_mins_full);
    }

    private void showChoseMaxWaterTimeDialog() {
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.mwvl_max_water_time), null);
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.label(ThemeManager.getString(R.string.fmwk_timeformat_mins));
        item.currentValue(String.valueOf(mWaterValveStat.getWaterTime() / 60));
        item.setDataSource(UiUtils.TimeEnh.getNumbers(10.0F, 60.0F, 10.0F, "0"));
        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeStr = dialogFragment.getSelectedValue(2);
                int time = SysUtils.Format.formatInt(timeStr);
                // The selection is in minutes. Anything below 10 becomes 10 minutes (600 seconds),
                // and the rest is multiplied by 60. For example, 20 gives 1200 and 60 gives 3600,
                // which fits the short cast below.
                time = time < 10 ? 10 * 60 : time * 60;
                boolean result = mWaterValveSlave.ctrlWaterValveTime(time) == 0 ? true : false;
                if (!result) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));

                } else {
                    mWaterValveStat.setWaterTime((short) time);
                    refreshThisDataUi();
                }
            }
        });
        dialogFragment.show(mBaseFragment);
    }
}
