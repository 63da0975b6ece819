/*
 * Callbacks from a wakeup engine when listening starts or stops and when the wake word is heard.
 */
package com.galmevo.wukit.protocol.speech.wakeup;

/**
 * 语音唤醒回调
 */
public interface WakeUpListener {
    void onStartListening();

    void onStopListening();

    /** 听到唤醒词 */
    void onWakeUp(String wakeWord);
}
