/*
 * Lists the executor kinds. SpeechControllerManager keeps at most one controller per constant.
 */
package com.galmevo.wukit.protocol.speech.impl;

/**
 * 语音命令的执行者类型，一个类型对应一个 WuSpeechController
 */
public enum ExecutorType {
    EXE_YS_LIGHT,
    EXE_MCB_LIGHT,
    EXE_LIGHT_GROUP,
    EXE_SWITCH_FANLAMP,
    EXE_CURTAIN,
    EXE_MAGNET,
    EXE_BODYSENSOR,
    EXE_SCENE
}
