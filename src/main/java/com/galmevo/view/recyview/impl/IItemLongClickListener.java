package com.galmevo.view.recyview.impl;

import android.view.View;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表 item 长按监听
 *
 * @param <T> item 绑定的数据类型
 */
public interface IItemLongClickListener<T extends BaseHolderData> {
    /**
     * item 被长按
     *
     * @return true 表示已消费长按事件
     */
    boolean onItemLongClick(View view, T data);
}
