package com.galmevo.history.data;

/**
 * 历史记录数据类型，以序号传给 SDK（不可调整顺序）
 */
public enum HisRecdDataType {
    /** Mcb 通用记录 */
    MCB_COMM,
    /** 门磁记录 */
    MCB_DOOR,
    /** 探测类传感器记录 */
    MCB_DETECT,
    /** 天元(MacbeeV2)记录 */
    MACBEE_V2,
    /** 有时间曲线的 V4 记录 */
    MACBEE_V4,
    /** 联动记录 */
    LNKG
}
