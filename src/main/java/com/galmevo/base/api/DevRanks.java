/*
 * Ranks returned by getDevRank; NONE, the BaseDev default, is the last constant.
 */
package com.galmevo.base.api;

/**
 * 设备排序等级：设备列表按声明顺序排列，同等级再按名称排列。
 */
public enum DevRanks {
    GATEWAY_CB,
    IFANS_BOX,
    SPEECH_PANEL,
    LIGHT_DEV,
    QSW_LAMP,
    QSW_REMOTE,
    FLOOR_HEAT_LH,
    WATER_VALVE,
    LOCK_HLS,
    SMART_MAGNET,
    SENSOR_BODY,
    SENSOR_SOS,
    LIGHT_ENV,
    NONE
}
