package com.galmevo.qswhirt.ui.view;

/**
 * The button is passed in, so one listener can serve several IndexButton views.
 */
public interface IndexButtonListener {
    /**
     * index按钮的监听器（支持批量index）
     * @param button 被点击的按钮
     * @param index 点击的button所对应的index
     */
    void onIndexClick(IndexButton button, int index);
}
