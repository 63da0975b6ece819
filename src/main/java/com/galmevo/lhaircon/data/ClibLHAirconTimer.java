/*
 * Extends the base timer with a mode byte and a temperature byte; memberSequence lists the
 * inherited fields first and the two new ones last. setType also moves the start time to the
 * current clock time.
 */
package com.galmevo.lhaircon.data;

import com.galmevo.timer.data.ClibTimer;
import com.galmevo.wukit.tools.system.SysUtils;

public class ClibLHAirconTimer extends ClibTimer {
    /** 定时（模式） 模式关闭 */
    public static final byte TYPE_MODE_OFF = 0;
    /** 定时（模式） 模式开启 */
    public static final byte TYPE_MODE_ON = 1;

    public byte mMode;
    public byte mTemp;

    public static String[] memberSequence() {
        return new String[]{"mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration", "mMode", "mTemp"};
    }

    public byte getMode() {
        return mMode;
    }

    /**
     * The stored byte is widened to short, so a negative byte stays negative.
     */
    public short getTemp() {
        return mTemp;
    }

    public void setTemp(byte mTemp) {
        this.mTemp = mTemp;
    }

    public void setMode(byte mMode) {
        this.mMode = mMode;
    }

    @Override
    public ClibLHAirconTimer clone() throws CloneNotSupportedException {
        return (ClibLHAirconTimer) super.clone();
    }

    @Override
    public void setType(short ltype) {
        mType = ltype;
        // Each type change overwrites any hour and minute already set with the current time, so a
        // caller must set the time after the type, not before.
        mHour = SysUtils.Time.getCurrentHour(true);
        mMin = SysUtils.Time.getCurrentMinute();
        // type 4 timers default to a 60 minute duration
        if (mType != 4) {
            mDuration = 0;
        } else {
            mDuration = 60;
        }
    }

}
