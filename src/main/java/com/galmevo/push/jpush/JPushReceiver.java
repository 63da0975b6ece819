/*
 * Handles the open-notification callback from JPush. It parses the notification's extras as JSON
 * and forwards the device serial and master serial, as strings, to
 * PushManager.commNotifyEnterance, tagged as the JPush channel.
 */
package com.galmevo.push.jpush;

import android.content.Context;

import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送的通知被点击: 通知附带的设备序列号交给 {@link PushManager#commNotifyEnterance}.
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        try {
            JSONObject extras = new JSONObject(message.notificationExtras);
            // A missing serial becomes an empty string, and a missing master serial becomes "0".
            PushManager.getInstance().commNotifyEnterance(extras.optString(PushManager.PUSH_DEV_SN),
                    extras.optString(PushManager.PUSH_DEV_MASTER_SN, "0"), PushManager.TYPE_PHONE_JIGUANG);
        } catch (JSONException | NullPointerException e) {
            // Extras that fail to parse or are null only produce a log line, and no page opens.
            Log.Tools.e("Push      jiguang notification without device: " + e.getMessage());
        }
    }
}
