/*
 * Builds the HLS lock settings list. initData accepts only HlsLockSlave devices. When the lock
 * stat is present and valid, provideItemData adds a control group with switches for auto lock,
 * unlock push and doorbell push, and choosers for language, volume and unlock hold time; it then
 * appends the common device info items. Each control calls a setter on the slave and shows a
 * failure toast on a non-zero result, and a chooser maps list position i to device value i + 1.
 */
package com.galmevo.hlslock.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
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
    /**
     * Set only by initData, and stays null when the device is not an HlsLockSlave.
     */
    private HlsLockSlave mLockSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The base setup runs for any device, but only an HlsLockSlave makes this return true.
        super.initData(fragment);
        if (mBaseDev instanceof HlsLockSlave) {
            mLockSlave = (HlsLockSlave) mBaseDev;
            return true;
        }
        return false;
    }

    private static boolean isChecked(View v) {
        // A view that is not a CheckBox reads as unchecked, so the setter gets false.
        return v instanceof CheckBox && ((CheckBox) v).isChecked();
    }

    private static void showResult(int ret) {
        // 0 means success and shows nothing; any other code shows the common failure text.
        if (ret != 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /** 语言、音量的取值从 1 开始, 依次对应这些文字 */
    private static final int[] LANGUAGES = {R.string.hlck_lang_chinese, R.string.hlck_lang_english};
    /**
     * Four labels, so the device volume values are 1 to 4; for example, value 3 shows the third
     * label.
     */
    private static final int[] VOLUMES = {R.string.hlck_vol_high, R.string.hlck_vol_middle,
            R.string.hlck_vol_low, R.string.hlck_vol_mute};
    /** 开锁保持时间可选 1 ~ 15 秒 */
    private static final int MAX_HOLD_SECONDS = 15;

    /**
     * 选择项: texts 为 null 时是秒数 1 ~ MAX_HOLD_SECONDS; 取值 1 对应第一项
     */
    private BaseHolderData buildChoseItem(final int titleRid, int[] texts, int value,
                                          final OnSelectItemListener<String> listener) {
        // The item count is the number of labels, or 15 when texts is null. Seconds labels use i +
        // 1, so position 0 reads as 1 second.
        int count = texts != null ? texts.length : MAX_HOLD_SECONDS;
        final String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = texts != null ? ThemeManager.getString(texts[i])
                    : ThemeManager.getString(R.string.atal_seconds, i + 1);
        }
        // Device values start at 1, so volume 2 gives index 1, the second label. A value of 0, a
        // negative value or one above count falls out of range and leaves no current text; for
        // example, hold time 20 shows nothing selected.
        int index = value - 1;
        final String current = index >= 0 && index < count ? items[index] : null;
        return buildNextItem(ThemeManager.getString(titleRid), current, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the items and current value captured when the list was built,
                // until provideItemData runs again.
                showChoseItemDialog(ThemeManager.getString(titleRid), items, current, listener);
            }
        });
    }

    @Override
    public List<BaseHolderData> provideItemData(Void val) {
        List<BaseHolderData> datas = new ArrayList<>();
        // With no slave, or with a missing or invalid stat, only the common info items are added.
        ClibHlsLockStat stat = mLockSlave != null ? mLockSlave.getLockStat() : null;
        if (stat != null && stat.isStatValid()) {
            loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                    .addChildData(buildCheckItem(ThemeManager.getString(R.string.hlsl_auto_lock),
                            null, stat.isAutoLock(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the switch's new checked state. The result only
                                    // decides whether the failure toast appears, and the switch is
                                    // not reset here on failure.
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
                            }))
                    .addChildData(buildChoseItem(R.string.hlck_lock_language, LANGUAGES, stat.getLanguage(),
                            new OnSelectItemListener<String>() {
                                @Override
                                public void onSelectItem(int index, String item) {
                                    // Adds 1 to the chosen position to get the device value,
                                    // reversing the value - 1 in buildChoseItem.
                                    showResult(mLockSlave.setDevLanguage((byte) (index + 1)));
                                }
                            }))
                    .addChildData(buildChoseItem(R.string.hlck_lock_volume, VOLUMES, stat.getVolume(),
                            new OnSelectItemListener<String>() {
                                @Override
                                public void onSelectItem(int index, String item) {
                                    showResult(mLockSlave.setDevVolume((byte) (index + 1)));
                                }
                            }))
                    .addChildData(buildChoseItem(R.string.hlsl_unlock_hold_time, null, stat.getUnlockHoldTime(),
                            new OnSelectItemListener<String>() {
                                @Override
                                public void onSelectItem(int index, String item) {
                                    // For example, choosing the fifth entry, at index 4, sends 5
                                    // seconds.
                                    showResult(mLockSlave.setUnlockHoldTime((byte) (index + 1)));
                                }
                            }));
        }
        // Runs whether or not the stat is valid, so the device info items always appear.
        loadCommDevInfoItems(datas, mLockSlave);
        return datas;
    }
}
