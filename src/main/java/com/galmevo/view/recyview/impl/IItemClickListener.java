package com.galmevo.view.recyview.impl;

import android.view.View;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * 列表 item 点击监听
 *
 * @param <T> item 绑定的数据类型
 */
public interface IItemClickListener<T extends BaseHolderData> {
    /**
     * item 被点击
     *
     * @param view 被点击的视图
     * @param data item 绑定的数据
     */
    void onItemClick(View view, T data);
}
