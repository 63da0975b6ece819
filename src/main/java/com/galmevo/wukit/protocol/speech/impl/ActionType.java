package com.galmevo.wukit.protocol.speech.impl;

/**
 * 语音命令的动作
 */
public enum ActionType {
    /** 开关（或打开/关闭程度） */
    ACTION_POWER,
    /** 暂停/停止 */
    ACTION_PAUSE,
    /** 布防/撤防 */
    ACTION_SECURITY,
    /** 风速档位 */
    ACTION_SPEED,
    /** 执行场景 */
    ACTION_SCENE
}
