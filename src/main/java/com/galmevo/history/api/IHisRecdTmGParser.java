package com.galmevo.history.api;

import com.galmevo.history.data.ClibTmGHisRecdItem;

/**
 * 带时间曲线记录的解析器，同时提供筛选
 */
public interface IHisRecdTmGParser extends IHisRecdParser<ClibTmGHisRecdItem>, IHisRecdFilter<ClibTmGHisRecdItem> {
}
