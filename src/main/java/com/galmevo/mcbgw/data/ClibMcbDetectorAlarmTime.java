/*
 * Holds a detector's alarm interval and the timestamp at which pausing began. Both are ints, so
 * clone's field copy is complete.
 */
package com.galmevo.mcbgw.data;

/**
 * 探测类从设备的报警时间设置
 */
public class ClibMcbDetectorAlarmTime implements Cloneable {
    /** 报警间隔（秒） */
    public int mTimeInterval;
    /** 暂停报警开始的时间戳 */
    public int mStartTimeStamp;

    public static String[] memberSequence() {
        final String[] sequence = {"mTimeInterval", "mStartTimeStamp"};
        return sequence;
    }

    @Override
    public ClibMcbDetectorAlarmTime clone() throws CloneNotSupportedException {
        return (ClibMcbDetectorAlarmTime) super.clone();
    }
}
