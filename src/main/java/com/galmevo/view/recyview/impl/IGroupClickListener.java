/*
 * Callback for clicks on a group header, typed by the data class of the group.
 */
package com.galmevo.view.recyview.impl;

import android.view.View;

import com.galmevo.view.recyview.BaseHolderData;

/**
 * 分组标题点击监听
 *
 * @param <T> 分组数据类型
 */
public interface IGroupClickListener<T extends BaseHolderData> {
    void onGroupItemClick(View view, T data);
}
