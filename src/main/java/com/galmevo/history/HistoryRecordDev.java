/*
 * Declares a device whose history uses its own record class, with a parser that turns each record
 * into display data and a service that queries and stores records.
 */
package com.galmevo.history;

import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;

/**
 * 普通历史记录设备：提供记录类、解析器和历史记录服务
 */
public interface HistoryRecordDev<T extends BaseHisRecdItem> extends HisRecdDev<T> {
    /**
     * 记录项的类（本地数据库的表）
     */
    Class<T> getHisItemClass();

    IHisRecdParser<T> getHisRecdItemParser();

    IHisRecdUI<T> getHisRecdUiInterface();
}
