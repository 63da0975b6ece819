/*
 * Builds the settings list for a LedeLight device and carries out the actions behind each row.
 * initData binds the device and its native state, and provideItemData relies on that binding
 * because the row builders dereference mLedeLight. Rows a device does not support (delay on/off,
 * power-recovery) come back as null. Each changing action first checks for admin permission, then
 * calls the native layer and logs or shows the mapped result.
 */
package com.galmevo.ledelight.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.ui.LedeLightResetWiFiFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class LedeLightDev60SettingImpl extends Default60DevSettingImpl {
    private LedeLightDev mLedeLightDev = null;
    private ClibLedeLight mLedeLight = null;
    /**
     * Parallel to delaySectionDesc: the entry at index i is the delay byte sent for the label at
     * index i, with four options in total.
     */
    private int[] delaySectionValue = new int[] { 0, 8, 12, 20 };
    private String[] delaySectionDesc = new String[] { ThemeManager.getString(R.string.wlgt_power_switch_delay_close),
                                                       ThemeManager.getString(R.string.wlgt_power_switch_delay_low),
                                                       ThemeManager.getString(R.string.wlgt_power_switch_delay_mid),
                                                       ThemeManager.getString(R.string.wlgt_power_switch_delay_high)};

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);

        // Setup succeeds only for a LedeLightDev that already has native light state. A false
        // result means provideItemData must not be used.
        if (null != mBaseDev && mBaseDev instanceof LedeLightDev) {
            mLedeLightDev = (LedeLightDev) mBaseDev;
            mLedeLight = mLedeLightDev.getLedeLight();
            return mLedeLight != null;
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void mode) {
        List<BaseHolderData> datas = new ArrayList<>();
        // The first group holds device actions. The second group holds network and power-recovery
        // parameters, followed by the common device-info rows.
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildDelayOnOffItem())
                .addChildData(buildWiFiRemoteReboot())
                .addChildData(buildNoneItem(ThemeManager.getString(R.string.wlgt_restore_factory), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRestoreFactoryDialog();
                    }
                }))
                .addChildData(buildCommDesktopShortcut());
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.wlgt_reset_wifi), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LedeLightResetWiFiFragment.showThisPage(getContext(), mHandle);
                    }
                }))
                .addChildData(buildRecoverPowerItem());
        loadCommDevInfoItems(datas, mLedeLightDev);
        return datas;
    }

    private void showRestoreFactoryDialog() {
        // This confirmation dialog does nothing on cancel; only the positive button triggers the
        // restore.
        MsgDialogFragment fragment = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.wlgt_restore_factory_desc),
                0);
        fragment.setTitle(R.string.bsvw_comm_warn);
        fragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without admin permission get an early return, so no restore command is
                // sent.
                if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int rs = Clib.jniDevRestoreFactory(mHandle);
                // Only a zero native result shows the success toast; any failure gives no
                // feedback.
                if (rs == 0) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.wlgt_restore_factory_tips));
                }
            }
        });
        fragment.setNegativeMsg(R.string.common_cancel, null);
        fragment.show(mBaseFragment);
    }

    private SimpleCheckData buildRecoverPowerItem() {
        final LedeLightOnStat onStat = mLedeLight.getOnStat();
        // A missing or invalid on-state means no power-recovery row is offered.
        if (onStat == null || !onStat.isValid()) {
            return null;
        }

        SimpleCheckData data = buildCheckItem(ThemeManager.getString(R.string.wlgt_recover_power), null,
                onStat.isEnable(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // If the clicked view is not a CheckBox, the request falls back to
                        // disabling recovery.
                        boolean newEnable = false;
                        if (v instanceof CheckBox) {
                            newEnable = ((CheckBox) v).isChecked();
                        }

                        // The state is re-read at click time rather than reusing the captured
                        // onStat, and a blank one is created if it has since disappeared.
                        LedeLightOnStat ledeLightOnStat = mLedeLight.getOnStat();
                        if (ledeLightOnStat == null) {
                            ledeLightOnStat = new LedeLightOnStat();
                        }
                        ledeLightOnStat.setEnable(newEnable);
                        // Enabling sends type 3 and disabling sends type 1 together with the
                        // enable flag.
                        if (newEnable) {
                            ledeLightOnStat.setType((byte) 3);
                        } else {
                            ledeLightOnStat.setType((byte) 1);
                        }

                        // The native result is mapped to a kit result code and only logged. The
                        // row is not refreshed here, so the checkbox keeps whatever the user set.
                        int rs = KitRs.clibRsMap(LedeLightDev.jniConfigOnState(mHandle,
                                JniUtil.toJniClassName(LedeLightOnStat.class.getName()), ledeLightOnStat));
                        Log.Tools.i("send config on state result : " + rs);
                    }
                });
        data.desc = ThemeManager.getString(R.string.wlgt_recover_power_desc);
        return data;
    }

    private SimpleNextData buildDelayOnOffItem() {
        // Devices that report no delay on/off support get no row.
        if (!mLedeLight.isSupportDelayOnOff()) {
            return null;
        }
        return buildNextItem(ThemeManager.getString(R.string.wlgt_power_switch_delay), parseDelayOnOffDesc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoseItemDialog(ThemeManager.getString(R.string.wlgt_power_switch_delay), delaySectionDesc, parseDelayOnOffDesc(),
                    new OnSelectItemListener<String>() {
                        @Override
                        public void onSelectItem(int position, String data) {
                            // This guards against out-of-range selections before delaySectionValue
                            // is indexed.
                            if (position >=0 && position < delaySectionDesc.length) {
                                int rs = KitRs.clibRsMap(LedeLightDev.jniConfigDelayOnOff(mHandle, (byte)delaySectionValue[position]));
                                Log.Tools.i("control delay onoff result : " + rs);
                                // The cached delay is updated only on success. The refresh that
                                // follows therefore shows the new label, or falls back to the old
                                // one when the command failed.
                                if (rs == 0) {
                                    mLedeLight.mOnOffDelay = (byte)delaySectionValue[position];
                                }
                                refreshThisDataUi();
                            }
                        }
                    });
            }
        });
    }

    /**
     * Maps the device's current delay byte to its label by linear search. For example, a delay of
     * 12 stops at index 2 and returns the third label. A value not in the table, such as 5, runs
     * the index to 4, which equals the array length, so null is returned.
     */
    private String parseDelayOnOffDesc() {
        int officeIx = 0;
        for (int offValue : delaySectionValue) {
            if (offValue == mLedeLight.getOnOffDelay()) {
                break;
            }
            officeIx++;
        }

        return officeIx < delaySectionDesc.length ? delaySectionDesc[officeIx] : null;
    }
}
