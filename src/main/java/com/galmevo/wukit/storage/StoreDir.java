package com.galmevo.wukit.storage;

/**
 * 存储根目录类型
 */
public enum StoreDir {
    /** 应用私有目录 */
    INNER,
    /** 外部存储的应用目录 */
    OUTER
}
