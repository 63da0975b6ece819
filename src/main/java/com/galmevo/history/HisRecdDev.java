package com.galmevo.history;

import android.content.Context;

import com.galmevo.history.api.BaseHisRecdItem;

/**
 * 有历史记录的设备
 */
public interface HisRecdDev<T extends BaseHisRecdItem> {
    /**
     * 是否支持历史记录
     */
    boolean isSupportHisRecd();

    /**
     * 打开设备的历史记录页面
     * @param item 触发跳转的记录，可为 null
     */
    boolean gotoHisRecdPage(Context context, T item);
}
