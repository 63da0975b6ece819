package com.galmevo.view.dialog.popmenu;

/**
 * 弹出菜单点击监听
 */
public interface PopMenuItemClickListener {
    /**
     * @param text 被点击项的文字
     */
    void onItemClick(String text);
}
