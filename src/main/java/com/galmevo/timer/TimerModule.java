/*
 * Builds the timer tab entry for device tab pages. The no-argument form uses the common timer
 * list. The other form lets a device supply its own list fragment while keeping the same icon and
 * title.
 */
package com.galmevo.timer;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.timer.ui.CommTimerListFragment;

/**
 * 定时功能：设备标签页的定时选项卡
 */
public final class TimerModule {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private TimerModule() {
    }

    /** 通用定时列表选项卡 */
    public static @NonNull BaseTabFragment.TabItemData buildTabItem() {
        return buildTabItem(CommTimerListFragment.class);
    }

    /** 用设备自己的定时列表页（CommTimerListFragment 的子类）的选项卡 */
    public static @NonNull BaseTabFragment.TabItemData buildTabItem(@NonNull Class<? extends BaseFragment> cls) {
        return new BaseTabFragment.TabItemData(cls, R.drawable.cmtm_tab_timer, R.string.bsvw_tab_timer);
    }
}
