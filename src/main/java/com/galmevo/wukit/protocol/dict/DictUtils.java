/*
 * Builds a device's default dictionary key by prefixing its serial number; for example, sn 123
 * gives "dev_123".
 */
package com.galmevo.wukit.protocol.dict;

/**
 * 字典工具
 */
public final class DictUtils {
    private static final String KEY_PREFIX = "dev_";

    private DictUtils() {
    }

    /** 设备默认字典 key */
    public static String getDefaultKey(long sn) {
        return KEY_PREFIX + sn;
    }
}
