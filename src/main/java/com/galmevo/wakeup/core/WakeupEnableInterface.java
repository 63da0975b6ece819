/*
 * A single boolean query that an implementer answers to report whether wakeup is available.
 */
package com.galmevo.wakeup.core;

/**
 * 语音唤醒套餐是否开通接口
 */
public interface WakeupEnableInterface {
    boolean isWakeupEnable();
}
