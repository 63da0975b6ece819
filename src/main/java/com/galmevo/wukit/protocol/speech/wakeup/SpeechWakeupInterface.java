/*
 * A wakeup engine that takes a listener for its callbacks and starts listening for the wake word.
 */
package com.galmevo.wukit.protocol.speech.wakeup;

/**
 * 语音唤醒的实现
 */
public interface SpeechWakeupInterface {
    void setWakeupCallbackListener(WakeUpListener listener);

    void startWakeupListening();
}
