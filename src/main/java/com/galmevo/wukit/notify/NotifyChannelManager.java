/*
 * Builds the ongoing notification for a foreground service and opens the app's launch activity on
 * request. On Android O and later, the minimum-importance default channel is created on first use
 * and named after the app label. The notification's content intent opens the launch activity, and
 * clickEmptyNotify starts it with extra data supplied by the caller.
 */
package com.galmevo.wukit.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galmevo.wukit.ShareData;

/**
 * 通知渠道：后台保活服务的空通知，以及点击通知打开应用
 */
public class NotifyChannelManager {
    /** 默认渠道 id，也是点击空通知时服务收到的 action */
    public static final String CHANNEL_ID_DEFAULT = "gwcd.channel_id.default";

    /**
     * Notification channels exist only from API 26, so older versions skip this step. The channel
     * is created only while getNotificationChannel returns null.
     */
    private void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID_DEFAULT) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID_DEFAULT,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_MIN));
            }
        }
    }

    /**
     * 前台服务用的空通知，点击后由服务收到 CHANNEL_ID_DEFAULT 的 action 再打开应用
     */
    public Notification createEmptyNotify() {
        Context context = ShareData.sAppContext;
        ensureChannel(context);
        // The builder that takes a channel id requires API 26, so older devices use the
        // one-argument form.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID_DEFAULT)
                : new Notification.Builder(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity gets no content intent, so tapping the notification
        // does nothing.
        if (launch != null) {
            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent across calls.
            // FLAG_IMMUTABLE fixes the intent once it is created.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Falls back to a system sync icon when the app declares no icon (id 0), because Android
        // requires a small icon. setOngoing keeps the user from swiping the notification away.
        return builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true)
                .build();
    }

    /**
     * 点击空通知：打开应用的启动页，带上通知的附加数据
     */
    public void clickEmptyNotify(Context context, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        // NEW_TASK is required to start an activity from a context that is not an Activity, such
        // as a service.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            launch.putExtras(extras);
        }
        context.startActivity(launch);
    }
}
