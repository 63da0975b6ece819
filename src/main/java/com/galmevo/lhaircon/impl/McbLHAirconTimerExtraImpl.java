/*
 * Carries the handle of the device whose timer is being edited, which is 0 until setHandle is
 * called, and exposes the floor-heating temperature limits for timer temperatures.
 */
package com.galmevo.lhaircon.impl;

import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.timer.TimerExtraInterface;

/**
 * 地暖定时的拓展项：开机定时带设置温度（5~35 度），记住当前设备句柄
 */
public class McbLHAirconTimerExtraImpl implements TimerExtraInterface {
    private int mHandle;

    public void setHandle(int handle) {
        mHandle = handle;
    }

    public int getHandle() {
        return mHandle;
    }

    /** 定时可设的最低温度 */
    public byte getMinTemp() {
        return ClibLHAirconStat.TEMP_MIN;
    }

    /** 定时可设的最高温度 */
    public byte getMaxTemp() {
        return ClibLHAirconStat.TEMP_MAX;
    }
}
