/*
 * Lists the usage categories that DevRecordData uses as keys when grouping device serial numbers.
 */
package com.galmevo.wukit.dev;

/**
 * 设备应用类型（按用途分类）
 */
public enum DevAppliType {
    NONE,
    LIGHTING,
    APPLIANCE,
    SECURITY,
    TEMP_CONTROL
}
