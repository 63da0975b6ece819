package com.galmevo.base.ui;

/**
 * 可从桌面快捷方式直接打开的页面: 页面是任务中唯一的页面时, 返回键关闭它之后调用 {@link #quit()}.
 */
public interface QuitInterface {
    /** 退出页面时的处理 (一般为回到主页面并清除快捷设备) */
    void quit();
}
