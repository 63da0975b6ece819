package com.galmevo.history.api;

/**
 * 历史记录筛选器
 */
public interface IHisRecdFilter<T extends BaseHisRecdItem> {
    /**
     * 筛选类型的显示名称
     */
    String getItemDesc(int type);

    /**
     * 记录是否属于该筛选类型
     */
    boolean isFilterType(int type, T item);
}
