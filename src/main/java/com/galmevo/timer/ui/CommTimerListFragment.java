/*
 * Shows a device's timers as rows and lets the user toggle, edit, delete and add them through a
 * chain of dialogs. initDatas binds the handle to a TimerDev. Every action fetches the
 * TimerInterface again at the moment of use and gives up when it is null. Toggles and edits work
 * on a clone of the row's timer and send it with timerSet. The list is rebuilt when kit events 1
 * to 4 arrive while the page is resumed. Adding runs a kind choice, generateTimer, the time wheels
 * (plus a duration wheel for period timers), a week choice and then timerSet.
 */
package com.galmevo.timer.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.timer.R;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.ui.data.TimerListData;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备的定时列表（设备标签页的定时选项卡，或单独的页面）：每个定时器一行，勾选框开关定时器，
 * 点一行可编辑或删除；添加由标签页的“+”通过 {@link #openAddTimerDialog(BaseFragment)} 打开。
 */
public class CommTimerListFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Wheel item ids, used in editTimer to read each wheel's selection back.
     */
    private static final int WHEEL_HOUR = 1;
    private static final int WHEEL_MINUTE = 2;
    private static final int WHEEL_DURATION = 3;
    /** 时间段定时最长的分钟数 */
    private static final int MAX_DURATION = 24 * 60;

    /**
     * Set by initDatas. Subclass pages can use it to reach the device.
     */
    protected TimerDev mTimerDev;

    /** 单独打开设备的定时列表页 */
    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle args = new Bundle();
        args.putInt(KEY_HANDLE, handle);
        args.putBoolean(KEY_SHOW_TITLE, true);
        SimpleActivity.startFragment(from.getContext(), CommTimerListFragment.class, args);
    }

    /**
     * 在设备标签页上打开添加定时对话框：交给标签页中的定时列表页，没有定时列表页时不做什么
     */
    public static void openAddTimerDialog(@NonNull BaseFragment tab) {
        // Only the first timer list found among the tab's child fragments receives the request.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CommTimerListFragment) {
                ((CommTimerListFragment) f).showAddTimerDialog();
                return;
            }
        }
    }

    @Override
    protected void initField() {
        setTitle(R.string.bsvw_tab_timer);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(ThemeManager.getString(R.string.cmtm_list_empty));
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof TimerDev)) {
            return false;
        }
        mTimerDev = (TimerDev) dev;
        return true;
    }

    /** 设备当前的定时器，没有数据时为 null */
    protected TimerInterface getTimerInterface() {
        return mTimerDev != null ? mTimerDev.getTimerInterface() : null;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // A null interface leaves the list empty, which shows the empty text.
        TimerInterface timers = getTimerInterface();
        List<BaseHolderData> list = new ArrayList<>();
        if (timers != null) {
            // The parser may be null, in which case rows show no action text.
            TimerUiParser parser = mTimerDev.getTimerParser();
            for (ClibTimer timer : timers.getTimers()) {
                list.add(buildRow(timer, parser));
            }
        }
        updateListDatas(list);
    }

    private TimerListData buildRow(final ClibTimer timer, TimerUiParser parser) {
        TimerListData data = new TimerListData();
        data.time = formatTime(timer.mHour, timer.mMin);
        data.timerTo = timer.isPeriod();
        if (data.timerTo) {
            // The end time is computed in minutes since midnight. For example, 23:30 with 60
            // minutes gives 1470, shown as 00:30 with the next-day flag set because 1470 is at
            // least 1440.
            int end = timer.mHour * 60 + timer.mMin + timer.mDuration;
            data.time2 = formatTime(end / 60 % 24, end % 60);
            data.nextDay = end >= 24 * 60;
        }
        data.weekRepeat = formatWeek(timer.mWeek);
        data.action = parser != null ? parser.parseAction(timer) : null;
        data.enable = timer.mEnable;
        data.checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the check box's new state. A click from any other view flips the timer's
                // current value.
                boolean enable = v instanceof CheckBox ? ((CheckBox) v).isChecked() : !timer.mEnable;
                // Only a clone is changed, so the row's timer keeps its old state until the list
                // is rebuilt.
                setTimerEnable(timer, enable);
            }
        };
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData d) {
                showTimerMenu(timer);
            }
        };
        return data;
    }

    static String formatTime(int hour, int min) {
        // Locale.US keeps ASCII digits in any device locale. For example, hour 7 and minute 5 give
        // "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, min);
    }

    /** 重复的星期：0 为一次，全部为每天，否则列出各天 */
    static String formatWeek(byte week) {
        // Only bits 0 to 6 count, and bit i selects names[i]. For example, 0x41 lists the first
        // and seventh names, while 0x80 alone counts as once.
        int days = week & 0x7f;
        if (days == 0) {
            return ThemeManager.getString(R.string.cmtm_week_once);
        }
        if (days == 0x7f) {
            return ThemeManager.getString(R.string.cmtm_week_every_day);
        }
        String[] names = ThemeManager.getStringArray(R.array.cmtm_week_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((days & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }

    private void setTimerEnable(ClibTimer timer, boolean enable) {
        TimerInterface timers = getTimerInterface();
        if (timers == null) {
            return;
        }
        try {
            // The timer is cloned so the object shown in the row is not altered before the device
            // confirms.
            ClibTimer copy = timer.clone();
            copy.mEnable = enable;
            showResult(timers.timerSet(copy));
        } catch (CloneNotSupportedException e) {
            showResult(KitRs.RS_ERROR);
        }
    }

    /** 点一行: 编辑或删除该定时器 */
    private void showTimerMenu(final ClibTimer timer) {
        // Item 0 is edit. Any other selection deletes the timer by its id.
        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null,
                new String[]{ThemeManager.getString(R.string.bsvw_comm_edit), ThemeManager.getString(R.string.cmtm_delete)}, 0);
        dialog.setTitle(formatTime(timer.mHour, timer.mMin));
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerInterface timers = getTimerInterface();
                if (timers == null) {
                    return;
                }
                if (dialog.getSelectedIndex() != 0) {
                    showResult(timers.timerDel(timer.mId));
                    return;
                }
                try {
                    // Editing a clone leaves the row's timer unchanged if the user cancels a later
                    // dialog.
                    editTimer(timer.clone());
                } catch (CloneNotSupportedException e) {
                    showResult(KitRs.RS_ERROR);
                }
            }
        });
        dialog.show(this);
    }

    /** 选择执行时间 (时间段定时还有持续分钟数), 再选择重复的星期, 然后下发 */
    private void editTimer(final ClibTimer timer) {
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.bsvw_tab_timer), null);
        // The code treats a wheel index as the hour or minute itself, both when seeding the wheel
        // and when reading it back.
        dialog.addItems(WheelDialogFragment.buildItem(WHEEL_HOUR)
                        .setDataSource(UiUtils.TimeEnh.getHours(true)).currentIndex(timer.mHour),
                WheelDialogFragment.buildItem(WHEEL_MINUTE)
                        .setDataSource(UiUtils.TimeEnh.getMinutes(true)).currentIndex(timer.mMin));
        if (timer.isPeriod()) {
            // The duration wheel is shown only for period timers, and the code maps index i to i +
            // 1 minutes. For example, 60 minutes starts at index 59, and a stored value above 1440
            // starts at the last entry.
            dialog.addItems(WheelDialogFragment.buildItem(WHEEL_DURATION)
                    .setDataSource(UiUtils.TimeEnh.getSeconds(1, MAX_DURATION, 1, false))
                    .currentIndex(Math.min(timer.mDuration, MAX_DURATION) - 1)
                    .label(ThemeManager.getString(R.string.fmwk_timeformat_min)));
        }
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen values are written into the timer here but sent only after the week
                // dialog. Cancelling there discards them.
                timer.mHour = dialog.getSelectedIndex(WHEEL_HOUR);
                timer.mMin = dialog.getSelectedIndex(WHEEL_MINUTE);
                if (timer.isPeriod()) {
                    timer.mDuration = (short) (dialog.getSelectedIndex(WHEEL_DURATION) + 1);
                }
                showWeekDialog(timer);
            }
        });
        dialog.show(this);
    }

    private void showWeekDialog(final ClibTimer timer) {
        // Seeded with the timer's current week bits.
        final WeekChoseDialogFragment dialog = DialogFactory.buildWeekChoseDialog(timer.mWeek);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimerInterface timers = getTimerInterface();
                if (timers != null) {
                    // The chosen week is stored just before the single timerSet call that sends
                    // the whole edit.
                    timer.mWeek = (byte) dialog.getWeekValue();
                    showResult(timers.timerSet(timer));
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 添加定时：选择种类（设备的界面文字给出），再选择时间、星期（时间段定时还有持续时间）后下发
     */
    public void showAddTimerDialog() {
        final TimerInterface timers = getTimerInterface();
        TimerUiParser parser = mTimerDev != null ? mTimerDev.getTimerParser() : null;
        // Adding needs both the timers and the kind names, because the kind list comes from the
        // parser.
        if (timers == null || parser == null) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // Refuses when the device already holds its maximum count. With a maximum of 0, every add
        // is refused.
        if (timers.getTimers().size() >= timers.getMaxCount()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.cmtm_full, timers.getMaxCount()));
            return;
        }
        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null,
                parser.getTimerKindNames(), 0);
        dialog.setTitle(R.string.cmtm_add);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind position 0 becomes UI kind 1. A kind that maps to 0 or cannot be generated
                // ends with the common failure tip.
                short type = timers.convertTimerType(dialog.getSelectedIndex() + 1);
                ClibTimer timer = timers.generateTimer(type);
                if (timer == null) {
                    showResult(KitRs.RS_NOT_SUPPORT);
                    return;
                }
                // Forced on whatever generateTimer set.
                timer.mEnable = true;
                // 新的定时器从当前时间开始选择
                timer.mHour = SysUtils.Time.getCurrentHour(true);
                timer.mMin = SysUtils.Time.getCurrentMinute();
                editTimer(timer);
            }
        });
        dialog.show(this);
    }

    private void showResult(int rs) {
        // Only failures show a tip.
        if (rs != KitRs.RS_OK) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration lasts only from resume to pause, so no refresh runs on a paused page.
        ShareData.sKitEventDispatcher.registerEvent(this, 0, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // Only events 1 to 4 trigger a refresh. Handle and error are not checked, so any event in
        // that range refreshes the list.
        if (event >= 1 && event <= 4) {
            refreshPageUi(true);
        }
    }
}
