/*
 * Timer variant of the rule editor: its "if" side is one timer trigger whose "timer" config holds
 * [hour, minute, week mask]. initDatas finds or creates that trigger, and addIfRows replaces the
 * trigger list with time and repeat rows. The two dialogs rewrite the whole value list through
 * setTimer, which also refreshes the page. checkRule adds a non-empty week test before the base
 * checks, while the action side, saving and the device chain come from the parent.
 */
package com.galmevo.lnkg.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgTemplateDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WeekChoseDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 定时联动规则编辑界面: 触发为云端定时 (设备 link_server 的 timer 配置: 时, 分, 重复星期),
 * 执行设备与自定义规则相同.
 */
public class CmtyLnkgTimerModifyFragment extends CmtyLnkgNormalModifyFragment {
    private static final String CFG_TIMER = "timer";
    /**
     * Wheel ids: WHEEL_HOUR also serves as the time row's non-null extraObj marker, and both ids
     * key the wheel dialog's columns.
     */
    private static final int WHEEL_HOUR = 1;
    private static final int WHEEL_MINUTE = 2;
    /** 每天 */
    private static final int WEEK_ALL = 0x7f;

    /**
     * Config of the timer trigger, read by index: 0 hour, 1 minute, 2 week mask.
     */
    private LnkgCfgItemBase mTimerCfg;

    public static void showThisPage(@NonNull BaseFragment fragment, byte action, long uid) {
        SimpleActivity.startFragment(fragment.getContext(), CmtyLnkgTimerModifyFragment.class, buildBundle(action, uid));
    }

    @Override
    protected boolean initDatas() {
        // The base class has already loaded the cached rule and the community interface.
        if (!super.initDatas()) {
            return false;
        }
        LnkgRuleTrigDev timer = null;
        if (mRule.getIfConditions() != null) {
            for (LnkgRuleTrigDev trig : mRule.getIfConditions().getTriggers()) {
                // If more than one trigger has the timer devId, the last one found is used.
                if (LnkgTemplateDev.KEY_TIMER_DEV.equals(trig.getDevId())) {
                    timer = trig;
                }
            }
        }
        // 新的定时规则: 从现在的时刻开始, 每天
        if (timer == null) {
            Calendar now = Calendar.getInstance();
            LnkgCfgItemBase cfg = new LnkgCfgItemBase();
            cfg.setName(CFG_TIMER);
            // For example, created at 14:05, the new rule gets [14, 5, 0x7f].
            cfg.setArrValue(Arrays.asList(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), WEEK_ALL));
            ArrayList<LnkgCfgItemBase> configs = new ArrayList<>();
            configs.add(cfg);
            timer = new LnkgRuleTrigDev();
            timer.setDevId(LnkgTemplateDev.KEY_TIMER_DEV);
            timer.setDevConfigs(configs);
            mRule.addTrigger(timer);
        }
        mTimerCfg = timer.findDevConfig(CFG_TIMER);
        // The page does not load when the timer config is missing or holds fewer than the three
        // values read below.
        return mTimerCfg != null && mTimerCfg.getArrValue().size() >= 3;
    }

    @Override
    protected void addIfRows(List<BaseHolderData> rows) {
        rows.add(buildHead(R.string.lnkg_if));
        List<Integer> values = mTimerCfg.getArrValue();
        SimpleNextData time = new SimpleNextData();
        time.title = ThemeManager.getString(R.string.lnkg_timer_time);
        time.rightDesc = SysUtils.Time.getFormatTime(values.get(0), values.get(1));
        time.extraObj = WHEEL_HOUR;
        time.mItemClickListener = mTimerClickListener;
        rows.add(time);
        SimpleNextData week = new SimpleNextData();
        week.title = ThemeManager.getString(R.string.lnkg_timer_repeat);
        week.rightDesc = UiUtils.TimeEnh.getLongWeek(values.get(2));
        // With extraObj left null, the shared listener opens the week dialog for this row.
        week.mItemClickListener = mTimerClickListener;
        rows.add(week);
    }

    private final IItemClickListener<SimpleNextData> mTimerClickListener = new IItemClickListener<SimpleNextData>() {
        @Override
        public void onItemClick(View view, SimpleNextData data) {
            if (data.extraObj != null) {
                showTimeDialog();
            } else {
                showWeekDialog();
            }
        }
    };

    private void showTimeDialog() {
        final List<Integer> values = mTimerCfg.getArrValue();
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(
                ThemeManager.getString(R.string.lnkg_timer_time), null);
        // The stored hour and minute are used directly as wheel indexes, and the selected indexes
        // are stored back as values.
        dialog.addItems(WheelDialogFragment.buildItem(WHEEL_HOUR)
                        .setDataSource(UiUtils.TimeEnh.getHours(true))
                        .currentIndex(values.get(0)),
                WheelDialogFragment.buildItem(WHEEL_MINUTE)
                        .setDataSource(UiUtils.TimeEnh.getMinutes(true))
                        .currentIndex(values.get(1)));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week mask is kept and only the time changes.
                setTimer(dialog.getSelectedIndex(WHEEL_HOUR), dialog.getSelectedIndex(WHEEL_MINUTE), values.get(2));
            }
        });
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.show(this);
    }

    private void showWeekDialog() {
        final List<Integer> values = mTimerCfg.getArrValue();
        final WeekChoseDialogFragment dialog = DialogFactory.buildWeekChoseDialog(values.get(2));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute come from the list read when the dialog opened; only the mask
                // changes.
                setTimer(values.get(0), values.get(1), dialog.getWeekValue());
            }
        });
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.show(this);
    }

    private void setTimer(int hour, int minute, int week) {
        // The whole value list is replaced, so values lists captured by open dialogs are not
        // changed in place.
        mTimerCfg.setArrValue(Arrays.asList(hour, minute, week));
        refreshPageUi();
    }

    @Override
    protected boolean checkRule() {
        // 至少重复一天
        if ((mTimerCfg.getArrValue().get(2) & WEEK_ALL) == 0) {
            showAlert(ThemeManager.getString(R.string.lnkg_timer_no_week));
            return false;
        }
        // The base checks then run: at least one trigger and at least one action.
        return super.checkRule();
    }
}
