/*
 * Builds the settings list for a central AC-controller device and handles its edits. `initData`
 * must succeed first, because it caches the controller and its status snapshot; the helper methods
 * read both without null checks. `provideItemData` then asks those helpers for the brand text,
 * policy text and main-display count. The policy dialog sends the chosen mode and temperature back
 * through `ctrlPolicyParam`.
 */
package com.galmevo.centercontroller.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.centercontroller.R;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.centercontroller.dev.WifiAcCtrlDev;
import com.galmevo.centercontroller.help.AcCtrlUtilHelper;
import com.galmevo.centercontroller.help.SubCtrlDevDataHelper;
import com.galmevo.centercontroller.ui.AcCtrlSelectTypeFragment;
import com.galmevo.centercontroller.ui.AcCtrlSetDevShowFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleVerticalListData;

import java.util.ArrayList;
import java.util.List;

public class AcCtrlDev60SettingImpl extends Default60DevSettingImpl {
    /**
     * Status snapshot read once in `initData`; the description helpers and the policy dialog all
     * read brand, mode and temperature from it.
     */
    private ClibAcCtrlStat mStat;
    private AbsAcCtrlDev mAcCtrlDev;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The superclass call comes first because it sets `mBaseDev`, which the `instanceof` test
        // below reads.
        super.initData(fragment);
        if (mBaseDev instanceof AbsAcCtrlDev) {
            mAcCtrlDev = (AbsAcCtrlDev) mBaseDev;

            if (mAcCtrlDev != null) {
                mStat = mAcCtrlDev.getAcCtrlStat();
            }
        }
        // Returns false when the device is not an `AbsAcCtrlDev` or has no status, so the list
        // should not be built in that case.
        return mStat != null;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        // Each item's value text is computed here, once, so it reflects the status at build time
        // and is refreshed only when the list is provided again.
        List<BaseHolderData> data = new ArrayList<>();

        // All controller items go into one "device control" group; the common device info is added
        // afterwards as separate entries in the same list.
        SimpleVerticalListData cmdItem = loadGroupItem(data, ThemeManager.getString(R.string.bsvw_dev_setting_device_control));

        // 对应厂家
        cmdItem.addChildData(buildNextItem(
                ThemeManager.getString(R.string.ctrl_setting_dev_type),
                getBranddesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the device handle so the brand-selection page acts on this same
                        // controller.
                        AcCtrlSelectTypeFragment.showThisPage(getContext(), mHandle, true);
                    }
                }));

        // 控制能量
        cmdItem.addChildData(buildNextItem(
                ThemeManager.getString(R.string.ctrl_setting_energy),
                getPolicyDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSetPolicyParamDialog();
                    }
                }));

        //机组显示
        cmdItem.addChildData(buildNextItem(
                ThemeManager.getString(R.string.ctrl_setting_main_show),
                getMainDevShowNum(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcCtrlSetDevShowFragment.showThisPage(getContext(), mHandle);
                    }
                }));

        // Only the Wi-Fi variant of the controller gets the remote-reboot entry.
        if (mBaseDev instanceof WifiAcCtrlDev) {
            // wifi重启
            cmdItem.addChildData(buildWiFiRemoteReboot());
        }

        // 公共部分
        loadCommDevInfoItems(data, mBaseDev);

        return data;
    }

    /**
     * 获取品牌描述
     * @return 品牌描述
     */
    private String getBranddesc() {
        String mode = null;
        // An unset brand code short-circuits to the "not set" text before any brand or model code
        // is examined.
        if (!mAcCtrlDev.isSetBrandCode()) {
            return ThemeManager.getString(R.string.ctrl_no_set_type);
        } else {
            // Brand DAJIN also depends on the model code. If the model code is neither the old nor
            // the new DAJIN model, `mode` stays null.
            if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DAJIN) {
                if (mStat.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_OLD) {
                    mode = ThemeManager.getString(R.string.ctrl_type_old_dajin);
                } else if (mStat.mModeCode == ClibAcCtrlStat.TYPE_MODE_DAJIN_NEW) {
                    mode = ThemeManager.getString(R.string.ctrl_type_new_dajin);
                }
            } else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_GELI) {
                mode = ThemeManager.getString(R.string.ctrl_type_geli);
            } else if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
                mode = ThemeManager.getString(R.string.ctrl_type_dongzhi);
            }
            // Returns null when the brand code matches none of the three known brands.
            return mode;
        }
    }

    /**
     * 获取控制策略描述
     * @return 控制策略描述
     */
    private String getPolicyDesc() {
        // Defaults to the "cold" text, so any mode outside 1–5 is shown as cold.
        String modeDesc = ThemeManager.getString(R.string.cmac_mode_cold);
        int mode = mStat.getPolicyMode();
        if (mode == 1) {
            modeDesc = ThemeManager.getString(R.string.cmac_mode_cold);
        } else if (mode == 2) {
            modeDesc = ThemeManager.getString(R.string.cmac_mode_hum);
        } else if (mode == 3) {
            modeDesc = ThemeManager.getString(R.string.cmac_mode_wind);
        } else if (mode == 4) {
            modeDesc = ThemeManager.getString(R.string.cmac_mode_hot);
        } else if (mStat.mPolicyMode == 5) {
            modeDesc = ThemeManager.getString(R.string.cmac_mode_auto);
        }
        String policyTempStr;
        float policyTemp = mStat.getPolicyTemp();
        // Whole temperatures get no decimal place and fractional ones get one: 25.0 is shown with
        // 0 decimals, 25.5 with 1.
        policyTempStr = UiUtils.TempHum.getCentTempDesc(policyTemp, (policyTemp % 1) == 0 ? 0 : 1);
        return modeDesc + policyTempStr;
    }

    /**
     * 设置控制策略参数
     */
    private void showSetPolicyParamDialog() {
        // Two wheels are shown side by side. They are keyed 1 (mode) and 3 (temperature), and the
        // OK handler reads them back by the same keys.
        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.ctrl_setting_energy), "");

        WheelDialogFragment.Item modeItem = WheelDialogFragment.buildItem(1);
        // The wheel index is zero-based while policy modes start at 1, so mode 3 starts on index
        // 2; the OK handler adds the 1 back.
        modeItem.setDataSource(AcCtrlUtilHelper.getModeList(mStat.mBrandCode))
                .currentIndex(mStat.mPolicyMode - 1)
                .sizeText(R.dimen.bsvw_font_big);

        int index;
        WheelDialogFragment.Item tempItem = WheelDialogFragment.buildItem(3);
        // The preselected temperature index depends on the brand. DONGZHI steps by 0.5 from 18, so
        // 21.5 gives (21.5 − 18) / 0.5 = 7.
        if (mStat.mBrandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
            index = (int) ((mStat.getPolicyTemp() - 18) / 0.5F);
        } else {
            // Other brands step by 1 from 16. The cast happens before the division, so 24.7
            // truncates to 8.
            index = (int) (mStat.getPolicyTemp() - 16) / 1;
        }

        tempItem.label(UiUtils.TempHum.getTempUnit())
                .setDataSource(AcCtrlUtilHelper.getTempList(mStat.mBrandCode));
        tempItem.currentIndex(index)
                .sizeText(R.dimen.bsvw_font_big);

        dialogFragment.addItems(modeItem, tempItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int modeIndex = dialogFragment.getSelectedIndex(1);
                // Converts the zero-based wheel index back to the one-based policy mode byte sent
                // to the device.
                byte mode = (byte)(modeIndex + 1);
                String temp = dialogFragment.getSelectedValue(3);
                // The wheel yields displayed text. It is parsed to a float and then converted per
                // brand into the byte the device expects.
                byte tempV = AcCtrlUtilHelper.localToTemp(Float.parseFloat(temp), mStat.mBrandCode);
                // A nonzero return is treated as failure. Only failure is reported; success gives
                // no feedback here.
                int ret = ((AbsAcCtrlDev) mBaseDev).ctrlPolicyParam(mode, tempV);
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    /**
     * 获取主开关数
     * @return 主开关数
     */
    private String getMainDevShowNum() {
        // Reads the stored sub-controller records for this device's serial number, so the count
        // reflects saved display settings.
        List<SubCtrlDevDataHelper.SubCtrlDevDataItem> datas = SubCtrlDevDataHelper.getHelper().queryItem(mBaseDev.getSn());
        int num = 0;
        // A null or empty result leaves the count at 0.
        if (datas != null && datas.size() > 0) {
            for (SubCtrlDevDataHelper.SubCtrlDevDataItem item : datas) {
                if (item.isShowMain) {
                    num++;
                }
            }
        }
        // Counts only records flagged to show on the main page: three records with two flagged
        // gives "2" followed by the unit text.
        return num + ThemeManager.getString(R.string.ctrl_sub_dev_num_unit);
    }
}
