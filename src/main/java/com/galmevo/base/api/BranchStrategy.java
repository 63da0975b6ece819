package com.galmevo.base.api;

import android.support.annotation.NonNull;

/**
 * 分组策略：决定一个设备是否归入它的 {@link BranchDev}。
 */
public interface BranchStrategy {
    /**
     * @param dev 设备
     * @return true 按 {@link BaseDev#branchId()} 归入分组，false 单独显示
     */
    boolean isBranch(@NonNull BaseDev dev);
}
