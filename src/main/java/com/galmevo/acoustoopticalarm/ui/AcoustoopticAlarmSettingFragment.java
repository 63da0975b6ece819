/*
 * Alarm settings page for one device handle. Three rows show sound on/off, volume and duration
 * from the current status. Tapping a row sends a full alarm setting with just that value changed.
 * A send does not alter the rows itself: while resumed, the page listens for kit events and calls
 * refreshPageUi(true) when events 1 to 4 arrive for its handle. mSlave is set in initDatas and
 * used by every row and send, so the page shows nothing without it.
 */
package com.galmevo.acoustoopticalarm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.data.ClibAcoustoopticStat;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 声光报警器的报警设置：报警声开关、音量（1 到 3 档循环）、时长（在可选值中循环）
 */
public class AcoustoopticAlarmSettingFragment extends BaseListFragment implements KitEventHandler {
    private AcoustoopticAlarmSlave mSlave;

    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HANDLE, handle);
        SimpleActivity.startFragment(context, AcoustoopticAlarmSettingFragment.class, bundle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.atal_alarm_setting);
    }

    @Override
    protected boolean initDatas() {
        // The page's data is ready only when the handle is an alarm that already has status.
        mSlave = AcoustoopticAlarmSlave.getSlaveByHandle(mHandle);
        return mSlave != null && mSlave.getStat() != null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // No rows are built until a slave with status exists.
        if (mSlave == null || mSlave.getStat() == null) {
            return;
        }
        // The row actions capture this status object, so a tap sends values from the status as it
        // was when the rows were built.
        final ClibAcoustoopticStat stat = mSlave.getStat();
        List<BaseHolderData> list = new ArrayList<>();
        list.add(row(ThemeManager.getString(R.string.atal_alarm_sound),
                ThemeManager.getString(stat.mAlarmEnable ? R.string.atal_on : R.string.atal_off), new Runnable() {
                    @Override
                    public void run() {
                        // Only the enable flag flips; volume and duration are resent unchanged
                        // because ctrlAlarm takes all three.
                        send(!stat.mAlarmEnable, stat.mAlarmVolume, stat.mAlarmDuration);
                    }
                }));
        list.add(row(ThemeManager.getString(R.string.atal_alarm_volume),
                String.valueOf(stat.mAlarmVolume), new Runnable() {
                    @Override
                    public void run() {
                        // Cycles 1, 2, 3, 1: volume 3 gives 3 % 3 + 1 = 1, volume 2 gives 3; an
                        // out-of-range 0 becomes 1.
                        int next = stat.mAlarmVolume % ClibAcoustoopticStat.VOLUME_MAX + 1;
                        send(stat.mAlarmEnable, (byte) next, stat.mAlarmDuration);
                    }
                }));
        list.add(row(ThemeManager.getString(R.string.atal_alarm_duration),
                ThemeManager.getString(R.string.atal_seconds, stat.mAlarmDuration), new Runnable() {
                    @Override
                    public void run() {
                        send(stat.mAlarmEnable, stat.mAlarmVolume, nextDuration(stat.mAlarmDuration));
                    }
                }));
        updateListDatas(list);
    }

    /**
     * Returns the value after current in DURATIONS, wrapping from 300 back to 30. Any value not in
     * the list, such as 45, restarts at 30.
     */
    private static int nextDuration(int current) {
        int[] all = ClibAcoustoopticStat.DURATIONS;
        for (int i = 0; i < all.length; i++) {
            if (all[i] == current) {
                return all[(i + 1) % all.length];
            }
        }
        return all[0];
    }

    /**
     * Builds a clickable row whose click runs action, ignoring the clicked view and data.
     */
    private SimpleNextData row(String title, String value, final Runnable action) {
        SimpleNextData data = new SimpleNextData();
        data.title = title;
        data.rightDesc = value;
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                action.run();
            }
        };
        return data;
    }

    private void send(boolean enable, byte volume, int duration) {
        // A result other than RS_OK shows the communication-failure toast; success shows nothing
        // here.
        if (mSlave.ctrlAlarm(enable, volume, duration) != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered only while resumed and removed in onCompatPause, so a paused page gets no
        // events.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Events for other handles, or outside 1 to 4, are ignored.
        if (event >= 1 && event <= 4 && handle == mHandle) {
            refreshPageUi(true);
        }
    }
}
