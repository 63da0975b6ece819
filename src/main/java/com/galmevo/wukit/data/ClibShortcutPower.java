/*
 * Holds a device's power timer: the support and running flags, the on/off state to switch to, the
 * set duration and the time left. Clone copies all five fields.
 */
package com.galmevo.wukit.data;

/**
 * 设备的快捷定时开关机：到时把电源切到 mOnoff
 */
public class ClibShortcutPower implements Cloneable {
    /** 设备是否支持 */
    public boolean mSupport;
    /** 定时是否在运行 */
    public boolean mEnable;
    /** 到时切到开(true)还是关(false) */
    public boolean mOnoff;
    /** 定时时长（分钟） */
    public int mTime;
    /** 剩余秒数 */
    public int mRemainTime;

    /**
     * The units differ according to the field comments: mTime is in minutes and mRemainTime is in
     * seconds.
     */
    public static String[] memberSequence() {
        return new String[]{"mSupport", "mEnable", "mOnoff", "mTime", "mRemainTime"};
    }

    @Override
    public ClibShortcutPower clone() throws CloneNotSupportedException {
        return (ClibShortcutPower) super.clone();
    }
}
