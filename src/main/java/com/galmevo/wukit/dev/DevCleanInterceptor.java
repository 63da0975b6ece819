package com.galmevo.wukit.dev;

import android.support.annotation.NonNull;

/**
 * 删除设备时清理模块自有数据的拦截器
 */
public interface DevCleanInterceptor {
    /** 拦截器类型，同一类型只保留一个 */
    @NonNull
    String type();

    /** 清理该设备的数据，返回是否清理了 */
    boolean cleanupDev(@NonNull DevInterface dev);
}
