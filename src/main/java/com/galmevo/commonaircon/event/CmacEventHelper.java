/*
 * Subscribes a handler to the three infrared-learn events of one device through the shared kit
 * event dispatcher, and removes it again. Register when a learn page starts, passing the device
 * handle. Unregistering drops every event the handler holds, not only these three.
 */
package com.galmevo.commonaircon.event;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * 空调红外按键学习的 SDK 事件：1739 设备进入学习，1903 学习成功，1904 学习失败
 */
public final class CmacEventHelper {
    /** 设备进入学习状态 */
    public static final int EVENT_LEARN_START = 1739;
    /** 学习成功 */
    public static final int EVENT_LEARN_OK = 1903;
    /** 学习失败 */
    public static final int EVENT_LEARN_FAIL = 1904;

    private CmacEventHelper() {
    }

    /** 监听设备的学习事件 */
    public static void registerLearnEvent(KitEventHandler handler, int handle) {
        ShareData.sKitEventDispatcher.registerEvent(handler, handle, EVENT_LEARN_START);
        ShareData.sKitEventDispatcher.registerEvent(handler, handle, EVENT_LEARN_OK);
        ShareData.sKitEventDispatcher.registerEvent(handler, handle, EVENT_LEARN_FAIL);
    }

    /** 取消监听（该页面的全部事件） */
    public static void unRegisterLearnEvent(KitEventHandler handler) {
        ShareData.sKitEventDispatcher.unRegisterEvent(handler);
    }
}
