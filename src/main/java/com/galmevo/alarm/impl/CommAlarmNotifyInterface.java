package com.galmevo.alarm.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.api.AlarmDev;
import com.galmevo.base.notification.NotificationMessage;

/**
 * 会发出通用告警（低电量等）的设备：告警通知消息及支持的告警类型
 */
public interface CommAlarmNotifyInterface extends AlarmDev {
    /** 通用告警的通知弹窗消息 */
    NotificationMessage getCommAlarmNotifyMessage();

    /** 设备支持的告警类型，没有时为 null */
    @Nullable
    int[] getSupportAlarmType();

    /** 告警类型对应的文字，不认识时为 null */
    @Nullable
    String parseAlarmType(int alarmType, Object extra);
}
