package com.galmevo.push.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.push.PushMessage;

/**
 * 会收到通用推送的设备：点击推送通知时跳转的页面由它给出
 */
public interface CommPushNotifyInterface {
    /**
     * @return 通用推送的消息对象，不处理时为 null
     */
    @Nullable
    PushMessage getCommPushNotifyMessage();
}
