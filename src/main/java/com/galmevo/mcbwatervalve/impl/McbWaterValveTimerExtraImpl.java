/*
 * Timer extra data for the water valve that only stores a device handle through a plain setter and
 * getter.
 */
package com.galmevo.mcbwatervalve.impl;

import com.galmevo.timer.TimerExtraInterface;

/**
 * 水阀定时的拓展项: 水阀定时只有开/关动作, 没有额外的参数; 只记住当前设备句柄.
 */
public class McbWaterValveTimerExtraImpl implements TimerExtraInterface {
    private int mHandle;

    public void setHandle(int handle) {
        mHandle = handle;
    }

    public int getHandle() {
        return mHandle;
    }
}
