package com.galmevo.history.api;

import com.galmevo.history.data.HisRecordLvItemData;

/**
 * 历史记录解析器：把一条记录解析成界面显示的内容
 */
public interface IHisRecdParser<T extends BaseHisRecdItem> {
    /**
     * 记录的文字描述，无描述时返回 null
     */
    String parseHisItemDesc(T item);

    /**
     * 记录的背景颜色，0 表示无
     */
    int getBgColor(T item);

    /**
     * 记录在列表中一行的显示数据
     */
    HisRecordLvItemData parseHisItemLv(T item);

    /**
     * 检查并修正记录，返回 null 表示丢弃该记录
     */
    T checkHisItem(T item);
}
