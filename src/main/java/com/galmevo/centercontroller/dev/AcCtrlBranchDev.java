/*
 * Groups controller devices into one branch, shown with the controller icon.
 */
package com.galmevo.centercontroller.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.centercontroller.R;

/**
 * 中央空调控制器的分组设备
 */
public class AcCtrlBranchDev extends BranchDev<AbsAcCtrlDev> {
    @Override
    public int getIconRid() {
        return R.drawable.ctrl_dev_icon;
    }
}
