/*
 * Turns a device list into speech items. SpeechControllerManager appends the output of every
 * registered builder with addAll, so the result must not be null.
 */
package com.galmevo.wukit.protocol.speech.controller;

import android.support.annotation.NonNull;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;

import java.util.List;

/**
 * 模块按当前设备生成语音词条
 */
public interface WuSpeechItemBuilderInterface {
    @NonNull
    List<SpeechItem> buildSpeechItems(@NonNull List<DevInterface> devs);
}
