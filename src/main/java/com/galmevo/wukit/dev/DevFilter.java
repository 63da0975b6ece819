package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * 设备信息筛选条件
 */
public interface DevFilter {
    /** @return true 表示保留 */
    boolean accept(DevInfoInterface info);
}
