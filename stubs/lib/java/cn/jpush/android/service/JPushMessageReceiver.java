package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the JPush SDK's receiver base class (not served; own code). The app declares a
 * subclass in its manifest for {@link JPushInterface#ACTION_NOTIFICATION_OPENED}; a notification
 * the user opens is handed to {@link #onNotifyMessageOpened}, unless push is stopped.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())
                && !JPushInterface.isPushStopped(context)) {
            onNotifyMessageOpened(context,
                    new NotificationMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
