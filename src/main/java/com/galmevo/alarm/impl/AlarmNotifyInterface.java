package com.galmevo.alarm.impl;

import com.galmevo.base.notification.NotificationMessage;

/**
 * 会发出自身告警（例如门磁开门）的设备
 */
public interface AlarmNotifyInterface {
    /** 设备告警的通知弹窗消息 */
    NotificationMessage getAlarmNotifyMessage();
}
