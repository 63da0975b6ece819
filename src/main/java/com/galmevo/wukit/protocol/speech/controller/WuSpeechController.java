/*
 * Executes speech commands for one ExecutorType. SpeechControllerManager keys it by
 * getSpeechExecutorType and routes matching commands to it.
 */
package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;

import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 执行某类语音命令
 */
public interface WuSpeechController {
    /** 执行命令，把结果加入 speechData */
    void speechControl(@NonNull SpeechData speechData);

    @NonNull
    ExecutorType getSpeechExecutorType();
}
