/*
 * Record of a slave's own alarm: type, value and time in seconds. clone() copies it field by
 * field; a clone failure prints the stack trace and returns null. memberSequence lists the three
 * field names in declared order.
 */
package com.galmevo.alarm.data;

/**
 * 从设备自身的告警信息（例如门磁开门），由 SDK 填充
 */
public class ClibMcbAlarmInfo implements Cloneable {
    /** 告警类型，见 {@link com.galmevo.alarm.dev.ClibAlarm#parseCommAlarmType(int)} */
    public int mAlarmType;
    /** 告警值 */
    public int mValue;
    /** 告警时间戳（秒） */
    public int mTime;

    public static String[] memberSequence() {
        final String[] sequence = {"mAlarmType", "mValue", "mTime"};
        return sequence;
    }

    @Override
    public ClibMcbAlarmInfo clone() {
        try {
            return (ClibMcbAlarmInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
