/*
 * Button tags for choosing weekdays; WEEK_ALL has ordinal 7, which lies past weekday bit positions
 * 0 to 6.
 */
package com.galmevo.view.dialog.home;

/**
 * 星期选择的按钮标签：ordinal 0~6 为周日到周六(对应星期位图的第 0~6 位)，WEEK_ALL 为"每天"。
 */
public enum WeekBtTags {
    WEEK_SUN,
    WEEK_MON,
    WEEK_TUE,
    WEEK_WED,
    WEEK_THU,
    WEEK_FRI,
    WEEK_SAT,
    WEEK_ALL
}
