package com.galmevo.hlslock.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hlslock.R;
import com.galmevo.hlslock.data.ClibHlsLockStat;
import com.galmevo.hlslock.dev.HlsLockSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * HLS 门锁的设置: 自动上锁、开锁推送、门铃推送, 以及通用的设备信息.
 */
public class HlsLockDev60SettingImpl extends Default60DevSettingImpl {
    private HlsLockSlave mLockSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        if (mBaseDev instanceof HlsLockSlave) {
            mLockSlave = (HlsLockSlave) mBaseDev;
            return true;
        }
        return false;
    }

    private static boolean isChecked(View v) {
        return v instanceof CheckBox && ((CheckBox) v).isChecked();
    }

    private static void showResult(int ret) {
        if (ret != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public List<BaseHolderData> provideItemData(Void val) {
        List<BaseHolderData> datas = new ArrayList<>();
        ClibHlsLockStat stat = mLockSlave != null ? mLockSlave.getLockStat() : null;
        if (stat != null && stat.isStatValid()) {
            loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                    .addChildData(buildCheckItem(ThemeManager.getString(R.string.hlsl_auto_lock),
                            null, stat.isAutoLock(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showResult(mLockSlave.setAutoLock(isChecked(v)));
                                }
                            }))
                    .addChildData(buildCheckItem(ThemeManager.getString(R.string.hlsl_unlock_push),
                            null, stat.isUnlockPushEnable(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showResult(mLockSlave.setUnlockPushEnable(isChecked(v)));
                                }
                            }))
                    .addChildData(buildCheckItem(ThemeManager.getString(R.string.hlsl_doorbell_push),
                            null, stat.isDoorBellPushEnable(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showResult(mLockSlave.setDoorbellPushEnable(isChecked(v)));
                                }
                            }));
        }
        loadCommDevInfoItems(datas, mLockSlave);
        return datas;
    }
}
