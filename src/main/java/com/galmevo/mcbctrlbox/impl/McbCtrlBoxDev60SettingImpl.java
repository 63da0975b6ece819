/*
 * Builds the row list for the device-settings page of a control box slave and handles editing of
 * its motor parameters. initData must run first: it caches the slave and its status object, and
 * the row builders read both. provideItemData then lays out a device-control section and a
 * device-info section. The remote, limit-time and pulse rows in the control section each appear
 * only when the device reports support. Confirming the limit-time or pulse wheel dialog writes the
 * value into the cached status, then sends pulse and limit together through controlCtrlDjParam.
 */
package com.galmevo.mcbctrlbox.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.ClibCtrlBoxStat;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.mcbctrlbox.ui.rmt.McbCtrlBoxRmtListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 6点设置页面定制协议的适配类
 * </p>
 *
 */
public class McbCtrlBoxDev60SettingImpl extends Default60DevSettingImpl {
    private McbCtrlBoxSlave mcbCtrlBoxSlave;
    private ClibCtrlBoxStat mStat;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Any other device type returns false at once and leaves both cached fields null.
        if (mBaseDev instanceof McbCtrlBoxSlave) {
            mcbCtrlBoxSlave = (McbCtrlBoxSlave) mBaseDev;
            if (mcbCtrlBoxSlave != null) {
                mStat = mcbCtrlBoxSlave.getClibCtrlBoxStat();
            }
        } else {
            return false;
        }

        // True only when the cast succeeded; mStat may still be null, in which case the limit-time
        // and pulse builders omit their rows.
        return mcbCtrlBoxSlave != null;
    }


    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        List<BaseHolderData> datas = new ArrayList<>();

        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control),
                null, null));
        // Each builder returns null to leave its row out, so the control section can hold only its
        // title.
        BaseHolderData holderData = buildCurtainRmtItem();
        if (holderData != null) {
            datas.add(holderData);
        }
        holderData = buildLimitTimeItem();
        if (holderData != null) {
            datas.add(holderData);
        }
        holderData = buildPulseItem();
        if (holderData != null) {
            datas.add(holderData);
        }

        // 盒子信息（模块信息）
        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_dev_info),
                null, null));
        datas.addAll(buildCommDevInfoItems(mBaseDev));
        return datas;
    }

    private BaseHolderData buildCurtainRmtItem() {
        // A maximum remote count of 0 means the device has no remote support, so no
        // remote-configuration row is shown.
        int maxSupportRmt = mcbCtrlBoxSlave.getCurtainMaxSupportRmt();
        if(maxSupportRmt == 0) {
            return null;
        }
        String name = ThemeManager.getString(R.string.cbox_rmt_config);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remote list page is told which device to manage through mHandle.
                McbCtrlBoxRmtListFragment.showThisPage(getContext(), mHandle);
            }
        };
        return buildNextItem(name, null, listener);
    }

    /**
     * <p>
     * 构建脉冲宽度的条目
     * </p>
     *
     * @return 脉冲宽度的条目
     */
    private BaseHolderData buildPulseItem() {
        // The pulse row only exists in switch mode 2, while the limit-time row shows for modes 1
        // and 2, so mode 2 shows both.
        if (mStat == null || mStat.mSwitchInit != 2) {
            return null;
        }

        String name = ThemeManager.getString(R.string.cbox_pulse);
        String pulse = ThemeManager.getString(R.string.cbox_pulse_unit);
        // mPulse holds a step number rather than the width, e.g. mPulse 3 is shown as "300"
        // followed by the unit text.
        String value = mStat.mPulse * 100 + pulse;

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                        ThemeManager.getString(R.string.cbox_pulse), null);

                WheelDialogFragment.Item item = WheelDialogFragment.buildItem(1);
                List<String> data = new ArrayList<>(10);
                // Ten entries, 100 to 1000 in steps of 100, so entry index i-1 matches mPulse i.
                for (int i = 1; i <= 10; i++) {
                    data.add(String.valueOf(i * 100));
                }
                // Preselects the entry for the current value, e.g. mPulse 3 gives index 2, which
                // reads "300".
                item.label(ThemeManager.getString(R.string.cbox_pulse_unit))
                        .currentIndex(mStat.mPulse - 1).setDataSource(data);

                dialogFragment.addItems(item);

                dialogFragment.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int pulseIndex = dialogFragment.getSelectedIndex(1);
                                // Converts the wheel index back to a step number, e.g. index 4
                                // becomes mPulse 5, shown as 500.
                                mStat.mPulse = (short) (pulseIndex + 1);

                                // The device call carries both parameters, so the unchanged limit
                                // is re-sent with every pulse change.
                                mcbCtrlBoxSlave.controlCtrlDjParam(mStat.mPulse, mStat.mLimit);
                            }
                        });
                dialogFragment.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel),
                        null);
                dialogFragment.show(mBaseFragment);

            }
        };

        return buildNextItem(name, value, listener);
    }

    private BaseHolderData buildLimitTimeItem() {
        if (mStat == null || (mStat.mSwitchInit != 1 && mStat.mSwitchInit != 2)) {
            return null;
        }

        String name = ThemeManager.getString(R.string.cbox_limit_time);
        String pulse = ThemeManager.getString(R.string.cbox_time_unit);
        // Unlike pulse, mLimit is stored in the displayed unit and is shown as is.
        String value = mStat.mLimit + pulse;

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(
                        ThemeManager.getString(R.string.cbox_limit_time), null);

                WheelDialogFragment.Item item = WheelDialogFragment.buildItem(1);
                List<String> data = new ArrayList<>(10);
                // 120 entries from 5 to 600 in steps of 5.
                for (int i = 1; i <= 120; i++) {
                    data.add(String.valueOf(i * 5));
                }
                // The index is mLimit/5 - 1, e.g. 30 gives 5, which reads "30". Integer division
                // rounds other values down, e.g. 32 also gives index 5.
                item.label(ThemeManager.getString(R.string.cbox_time_unit))
                        .currentIndex(mStat.mLimit / 5 - 1).setDataSource(data);

                dialogFragment.addItems(item);

                dialogFragment.setPositiveMsg(ThemeManager.getString(R.string.bsvw_comm_ok),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int limitTimeIndex = dialogFragment.getSelectedIndex(1);
                                // Maps the index back to a multiple of 5, e.g. index 11 gives a
                                // limit of 60.
                                mStat.mLimit = (short) ((limitTimeIndex + 1) * 5);

                                // The current pulse is re-sent together with the new limit.
                                mcbCtrlBoxSlave.controlCtrlDjParam(mStat.mPulse, mStat.mLimit);
                            }
                        });
                dialogFragment.setNegativeMsg(ThemeManager.getString(R.string.bsvw_comm_cancel),
                        null);
                dialogFragment.show(mBaseFragment);

            }
        };

        return buildNextItem(name, value, listener);
    }

}
