package com.galmevo.base.ui;

/**
 * 选择列表项的回调
 * @param <T> 选项的值类型
 */
public interface OnSelectItemListener<T> {
    /**
     * @param which 选中的位置
     * @param item 选中的值
     */
    void onSelectItem(int which, T item);
}
