package com.galmevo.wukit.event;

/**
 * WuKit 事件接收者：通过 ShareData.sKitEventDispatcher 注册关心的事件（按设备句柄和事件号范围），
 * 在主线程收到回调
 */
public interface KitEventHandler {
    /**
     * @param event 事件号
     * @param handle 事件所属设备句柄（或序列号等，由事件定义）
     * @param err 错误码或事件参数
     */
    void onKitEventReceived(int event, int handle, int err);
}
