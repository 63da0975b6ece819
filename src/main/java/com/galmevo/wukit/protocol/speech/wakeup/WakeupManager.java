/*
 * Holds one static wakeup implementation, which is null until it is set. The getter and setter
 * share the class lock, so a value set on one thread is visible to readers on other threads.
 */
package com.galmevo.wukit.protocol.speech.wakeup;

/**
 * 当前语音唤醒实现的登记（由唤醒模块设置）
 */
public final class WakeupManager {
    private static SpeechWakeupInterface sImpl;

    private WakeupManager() {
    }

    public static synchronized void setSpeechWakeUpImpl(SpeechWakeupInterface impl) {
        sImpl = impl;
    }

    public static synchronized SpeechWakeupInterface getSpeechWakeUpImpl() {
        return sImpl;
    }
}
