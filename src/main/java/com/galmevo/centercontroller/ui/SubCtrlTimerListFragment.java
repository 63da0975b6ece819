/*
 * Opens the timer list for one indoor unit. The controller comes from mHandle and the unit from
 * the byte id in the extras. The page has data only when that unit is a TimerDev, which is then
 * stored in mTimerDev.
 */
package com.galmevo.centercontroller.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.centercontroller.dev.AbsAcCtrlDev;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.ui.CommTimerListFragment;

/**
 * 中央空调室内机的定时列表：定时属于控制器下的一台室内机（handle 为控制器，编号在 "ac.k.subctrl.id"）
 */
public class SubCtrlTimerListFragment extends CommTimerListFragment {

    /** 室内机不带定时时页面不打开 */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof AbsAcCtrlDev)) {
            return false;
        }
        // A missing id extra falls back to 0, and a null lookup result fails the next instanceof
        // check.
        BaseDev sub = ((AbsAcCtrlDev) dev).getSubCtrlDevById(mExtra.getByte(SubCtrlTabFragment.KEY_SUB_CTRL_ID, (byte) 0));
        if (!(sub instanceof TimerDev)) {
            return false;
        }
        mTimerDev = (TimerDev) sub;
        return true;
    }
}
