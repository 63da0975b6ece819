package com.galmevo.history;

import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibTmGHisRecdItem;

/**
 * 带时间曲线历史记录的设备：记录分类型（曲线）查询和筛选
 */
public interface TmGHistoryRecordDev extends HisRecdDev<ClibTmGHisRecdItem> {
    /**
     * 设备的复位次数，查询时带给设备
     */
    int getResetNum();

    /**
     * 筛选菜单的记录类型，0 表示全部
     */
    byte[] getFilterItemTypes();

    /**
     * 设备支持查询的记录类型
     */
    byte[] getSupportItemTypes();

    /**
     * 历史记录中出现的记录类型
     */
    byte[] getHisRecdItemTypes();

    /**
     * 记录解析器（解析 {@link ClibTmGHisRecdItem}）
     */
    IHisRecdParser getHisRecdItemParser();

    /**
     * 历史记录服务，一般为 {@link com.galmevo.history.api.IHisRecdTmGCurveUI}
     */
    IHisRecdUI getHisRecdUiInterface();
}
