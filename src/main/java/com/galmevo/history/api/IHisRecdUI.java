package com.galmevo.history.api;

import java.util.List;

/**
 * 一个设备的历史记录服务：向设备查询记录并存入本地数据库，为界面提供记录
 */
public interface IHisRecdUI<T extends BaseHisRecdItem> {
    /**
     * 开始查询（无论是否已在查询）
     * @return true 查询已提交
     */
    boolean startForceQuery();

    /**
     * 未在查询时开始一次查询
     */
    boolean startSingleQuery();

    /**
     * 停止查询
     */
    boolean stopQuery();

    /**
     * 本地保存的所有记录，新的在前
     */
    List<T> getAllHisItems();

    /**
     * 本地最新的一条记录，无记录时返回 null
     */
    T getLastHisItem();

    /**
     * 清空本地记录
     */
    boolean clearHisItems();

    /**
     * 设置本地最多保存条数
     */
    boolean setSaveCount(int count);

    /**
     * 设置每次查询的条数
     */
    boolean setQueryCount(int count);

    /**
     * 未读记录数
     */
    int getUnReadCount();

    /**
     * 全部标为已读
     */
    boolean clearUnReadCount();
}
