/*
 * Builds and drives the settings page for an SOS sensor. initData binds mSlave only when the base
 * device is a SosSlave. The item builders and click handlers read and write through that
 * reference, and each handler returns early once it is null, which releaseAll forces.
 * provideItemData assembles an alarm section with the mode item and, only in repeating mode, the
 * interval item, followed by a device control section with the ring item and the common device
 * info items. Mode and interval changes pass an admin permission check, go through SosSlave
 * setters, then refresh the page.
 */
package com.galmevo.sos.impl;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.sos.R;
import com.galmevo.sos.dev.SosSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

public class Sos60SettingImpl extends Default60DevSettingImpl {
    private SosSlave mSlave;

    private boolean mChildAlarmSetExpand = false;

    /**
     * Passed to buildItem and getSelectedIndex for the wheel, and also used as the fallback wheel
     * position, which selects 30 in mAlarmPeriodTimes.
     */
    private static final int DF_SELECT_INDEX = 2;
    /**
     * The wheel dialog and its item are built once in showAlarmPeriodDialog and reused on later
     * openings.
     */
    private WheelDialogFragment mDialogFragment;
    private WheelDialogFragment.Item mDialogWheelItem;
    /**
     * Interval choices in seconds, all multiples of 5 because SosSlave sends the value divided by
     * 5; the array index equals the wheel position.
     */
    private byte[] mAlarmPeriodTimes = new byte[]{10, 20, 30, 40, 50, 60};


    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        super.initData(baseFragment);

        // Returns true only when the base device is a SosSlave; otherwise mSlave is left unchanged
        // and false is returned.
        if(mBaseDev != null && mBaseDev instanceof SosSlave) {
            mSlave = (SosSlave) mBaseDev;
            return true;
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> results = new ArrayList<>();

        // 报警设置
        results.add(buildTitleItem(ThemeManager.getString(R.string.sosr_set_alarm_push), null, null));
        // Null when mSlave is unset, in which case the row is left out.
        BaseHolderData buildAlarmable = buildAlarmModeItem();
        if(buildAlarmable != null) {
            results.add(buildAlarmable);
        }

        // Null unless the mode is repeating (0), so the interval row only appears in that mode.
        SimpleNextData alarmPeriodItem = buildAlarmPeriodItem();
        if(alarmPeriodItem != null){
            results.add(alarmPeriodItem);
        }

        // 设备控制
        results.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        SeekBarChoseData commRingSet = buildCommRingItem();
        if(commRingSet != null) {
            results.add(commRingSet);
        }

        results.addAll(buildCommDevInfoItems(mSlave));
        return results;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step both the notification and music streams by one unit, refresh the page
        // and consume the event; other keys go to the parent.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                CommRingHelper.getInstance().addVolume(
                        AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().addVolume(
                        AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(
                        AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().subVolume(
                        AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean releaseAll() {
        // Clearing mSlave makes any later dialog or list callback return early.
        mSlave = null;
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }

    //报警模式
    private String parseAlarmMode(int alarm_set) {
        // Only 1 maps to the single push label; 0 and any other value show the repeating label.
        if (alarm_set == 1){
            return ThemeManager.getString(R.string.sosr_set_alarm_push_once);
        }else {
            return ThemeManager.getString(R.string.sosr_set_alarm_push_always);
        }
    }

    /**构建模式选择Item**/
    private BaseHolderData buildAlarmModeItem(){
        if (mSlave == null) {
            return null;
        }
        // The mode is captured when the row is built, so the check marks show that value until the
        // page is rebuilt.
        final int mode = mSlave.getAlarmMode();

        return buildNextItem(ThemeManager.getString(R.string.sosr_set_alarm_push), parseAlarmMode(mode), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 构建选择列表
                List<SimpleCheckEnhData> selectItems = new ArrayList<>();
                selectItems.add(buildSelectItem(ThemeManager.getString(R.string.sosr_set_alarm_push_once), ThemeManager.getString(R.string.sosr_set_alarm_push_once_desc), mode == 1));
                selectItems.add(buildSelectItem(ThemeManager.getString(R.string.sosr_set_alarm_push_always), ThemeManager.getString(R.string.sosr_set_alarm_push_always_desc), mode == 0));

                // 显示选择页面
                showSelectPage(ThemeManager.getString(R.string.sosr_set_alarm_push), new OnCheckedItemListener() {
                    @Override
                    public void onChecked(@NonNull SimpleCheckEnhData data) {
                        if (mSlave == null) {
                            return;
                        }
                        int alarmSetChoice = 0;
                        // The chosen row is matched back to a mode by its localized title; a title
                        // matching neither keeps the default 0.
                        if (ThemeManager.getString(R.string.sosr_set_alarm_push_once).equals(data.title)) {
                            alarmSetChoice = 1;
                        } else if (ThemeManager.getString(R.string.sosr_set_alarm_push_always).equals(data.title)) {
                            alarmSetChoice = 0;
                        }
                        // SosSlave updates its cached mode only when the device accepts the
                        // command.
                        mSlave.setAlarmMode((byte) alarmSetChoice);
                        // 刷新自己
                        refreshThisDataUi();
                    }
                }, selectItems);
            }
        });
    }

    /**报警设置间隔**/
    private SimpleNextData buildAlarmPeriodItem() {
        if (mSlave == null) {
            return null;
        }

        if (mSlave.getAlarmMode()==0) {
            int mAlarmPeriod = mSlave.getAlarmPeroid();
            // The row text is the stored seconds followed by the unit label, for example 30 and
            // then the seconds string.
            return buildNextItem(ThemeManager.getString(R.string.sosr_set_alarm_push_period),
                    mAlarmPeriod + ThemeManager.getString(R.string.fmwk_timeformat_second),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlarmPeriodDialog();
                        }
                    });
        }
        return null;
    }

    private void showAlarmPeriodDialog() {
        // Built on the first call, or again if either part is missing; later calls reuse the same
        // dialog and listener.
        if (mDialogFragment == null || mDialogWheelItem == null) {
            mDialogWheelItem = WheelDialogFragment.buildItem(DF_SELECT_INDEX);
            mDialogWheelItem.label(ThemeManager.getString(R.string.fmwk_timeformat_second));
            for (int i = 0; i < mAlarmPeriodTimes.length; i++) {
                mDialogWheelItem.addDataSource(String.valueOf(mAlarmPeriodTimes[i]));
            }

            mDialogFragment =  DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.sosr_set_alarm_push_period), null);
            mDialogFragment.addItems(mDialogWheelItem);
            mDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel, null);
            mDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        return;
                    }
                    if (mSlave == null) {
                        return;
                    }
                    // The index is checked against the table before use. A wheel at position 3
                    // gives 40 seconds, which SosSlave sends as 8.
                    int index = mDialogFragment.getSelectedIndex(DF_SELECT_INDEX);
                    if (index < 0 || index >= mAlarmPeriodTimes.length) {
                        return;
                    }

                    if (mSlave.setAlarmPeroid(mAlarmPeriodTimes[index]) == 0) {
                        // The page is refreshed only when the interval write returned 0.
                        mBaseFragment.refreshPageUi();
                    }
                }
            });
        }

        // The wheel position is reset on every opening so it follows the latest stored interval
        // rather than the last pick.
        mDialogWheelItem.currentIndex(getPeriodSelectIndex());
        mDialogFragment.show(mBaseFragment);
    }

    /**
     * Maps the stored interval to its wheel position, so 50 gives 4. With no slave, a missing
     * interval (0) or a value not in the table, it falls back to position 2, which is 30 seconds.
     */
    private int getPeriodSelectIndex() {
        if (mSlave == null) {
            return DF_SELECT_INDEX;
        }
        int peroid = mSlave.getAlarmPeroid();
        for (int i = 0; i < mAlarmPeriodTimes.length; i++) {
            if (peroid == mAlarmPeriodTimes[i]) {
                return i;
            }
        }
        return DF_SELECT_INDEX;
    }
}
