/*
 * Builds the settings page for a body-sensor device. initData takes the device from the parent and
 * caches its alarm interval in seconds, raised to at least 5. provideItemData then shows that
 * interval, the shared ring item and the device info rows. Tapping the interval row opens a wheel
 * of ten fixed choices; on confirm, parseAlarmInterval maps the chosen index back to seconds, the
 * value is sent to the sensor, and it is kept locally only when the sensor returns 0. Volume keys
 * adjust the notification and music streams, and releaseAll drops the device and frees the shared
 * ring player.
 */
package com.galmevo.mcbbodysensor.impl;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BodySensor60SettingImpl extends Default60DevSettingImpl{
    /**
     * Set only when initData finds a BodySensorSlave and cleared in releaseAll. The dialog's
     * confirm handler uses it directly, so the dialog is expected to open only after a successful
     * initData.
     */
    private BodySensorSlave mSensorSlave;
    /**
     * Alarm interval in seconds, as read from the sensor or after a successful set. Both the row
     * summary and the wheel preselection are derived from it.
     */
    private int mAlarmInterval;

    /**
     * Shortest interval in seconds; it equals the first wheel choice (index 0).
     */
    private static final int DEFAULT_ALARM_INTERVAL = 5;

    /**
     * mBaseDev is read only after super.initData has run. Any other device type returns false and
     * leaves mSensorSlave null.
     */
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);

        if (null != mBaseDev && mBaseDev instanceof BodySensorSlave) {
            mSensorSlave = (BodySensorSlave) mBaseDev;
            mAlarmInterval = mSensorSlave.getAlarmIntervalTime();
            // A reading of 0, or anything below 5, is shown as 5 seconds, the shortest listed
            // option, so getWheelDesc still yields a label that exists in the wheel.
            if (mAlarmInterval < DEFAULT_ALARM_INTERVAL) {
                mAlarmInterval = DEFAULT_ALARM_INTERVAL;
            }
            return true;
        }

        return false;
    }

    /**
     * Builds one group holding the interval row and the common ring row. The interval row's
     * summary comes from getHmBodyShowTime, and its click opens the wheel preselected with
     * getWheelDesc. The shared device info rows for mSensorSlave are appended after the group.
     */
    @Override
    public List<BaseHolderData> provideItemData(Void val) {
        List<BaseHolderData> datas = new ArrayList<>();
        loadGroupItem(datas, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                // 报警间隔
                .addChildData(buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space),
                        getHmBodyShowTime(mAlarmInterval), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHMBodyDetectTimeDialog(getWheelDesc());
                            }
                        }))
                // 提示音
                .addChildData(buildCommRingItem());

        loadCommDevInfoItems(datas, mSensorSlave);

        return datas;
    }

    /**
     * Each press moves both the notification and the music stream by one step, then asks the
     * fragment to refresh its UI. Returning true reports the key as handled; every other key goes
     * to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 控制手机自己的音量
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 控制提示音的音量
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean releaseAll() {
        // The device reference is dropped and the shared CommRingHelper player released before the
        // parent's own cleanup runs.
        mSensorSlave = null;
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }

    /**
     * 报警间隔
     */
    private void showHMBodyDetectTimeDialog(final String currentDesc) {
        // Labels must stay in the same order as the cases in parseAlarmInterval: index 0 is 5 s,
        // index 4 is 1 min (60 s) and index 9 is 15 min (900 s). They also use the same zero
        // padding and short unit strings as getWheelDesc, so currentValue can find the current
        // entry.
        List<String> items = new ArrayList<>();

        items.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        items.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        items.add("30" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        items.add("45" + ThemeManager.getString(R.string.fmwk_timeformat_second));

        items.add("01" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        items.add("02" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        items.add("03" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        items.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        items.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        items.add("15" + ThemeManager.getString(R.string.fmwk_timeformat_mins));

        final WheelDialogFragment wheelDialogFragment = DialogFactory.buildWheelDialog(ThemeManager
                .getString(R.string.bsvw_dev_setting_alarm_ring_space), null);

        // Column id 2 is used both to build this column and to read its selection in the confirm
        // handler; the two must match.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(items);
        item.currentValue(currentDesc);
        wheelDialogFragment.addItems(item);

        wheelDialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without admin permission, confirming closes nothing into the device: the handler
                // returns before reading the selection or sending anything.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int selectedIndex = wheelDialogFragment.getSelectedIndex(2);

                // For example, picking "02" minutes (index 5) yields 120 seconds.
                int alarmInterval = parseAlarmInterval(selectedIndex);

                int ret = mSensorSlave.setIntervalTime(alarmInterval);
                Log.Fragment.i("----set setIntervalTime (byte) (time / 5): %d, ret: %d", alarmInterval, ret);
                // Kept only when the sensor took it; the list item follows the sensor's report.
                if (ret == 0) {
                    mAlarmInterval = alarmInterval;
                }
            }
        });
        wheelDialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        wheelDialogFragment.show(mBaseFragment);
    }

    /**
     * Summary text built from the full unit strings. For example, 90 gives 1 + minutes + 30 +
     * seconds, 120 gives 2 + minutes, 45 gives 45 + seconds, and 0 gives an empty string.
     */
    private String getHmBodyShowTime(int n) {
        int mins = n / 60;
        int seconds = n % 60;
        String minStr = ThemeManager.getString(R.string.fmwk_timeformat_mins_full);
        String secondStr = ThemeManager.getString(R.string.fmwk_timeformat_seconds);
        if (mins == 0 && seconds == 0) {
            return "";
        } else {
            if (mins == 0) {
                return seconds + secondStr;
            } else if (seconds == 0) {
                return mins + minStr;
            } else {
                return mins + minStr + seconds + secondStr;
            }
        }
    }

    /**
     * Wheel label for mAlarmInterval, using two-digit padding and the short unit strings to match
     * the entries built in showHMBodyDetectTimeDialog. For example, 5 gives "05" plus the seconds
     * unit and 300 gives "05" plus the minutes unit. The fixed locale keeps the padded digits from
     * depending on the device locale.
     */
    private String getWheelDesc() {
        int mins = mAlarmInterval / 60;
        int seconds = mAlarmInterval % 60;
        String minStr = ThemeManager.getString(R.string.fmwk_timeformat_mins);
        String secondStr = ThemeManager.getString(R.string.fmwk_timeformat_second);
        if (mins == 0 && seconds == 0) {
            return "";
        } else {
            if (mins == 0) {
                return String.format(Locale.CHINA, "%02d", seconds) + secondStr;
            } else if (seconds == 0) {
                return String.format(Locale.CHINA, "%02d", mins) + minStr;
            } else {
                return String.format(Locale.CHINA, "%02d", mins) + minStr + String.format(Locale.CHINA, "%02d", seconds) + secondStr;
            }
        }
    }

    /**
     * Any index outside 0 to 9 falls through default into case 0, giving 5 seconds.
     */
    private int parseAlarmInterval(int selectedIndex) {
        int time;

        switch (selectedIndex){
            default:
            case 0:
                time = 5;
                break;
            case 1:
                time = 10;
                break;
            case 2:
                time = 30;
                break;
            case 3:
                time = 45;
                break;
            case 4:
                time = 60;
                break;
            case 5:
                time = 120;
                break;
            case 6:
                time = 180;
                break;
            case 7:
                time = 300;
                break;
            case 8:
                time = 600;
                break;
            case 9:
                time = 900;
                break;
        }
        return time;
    }

}
