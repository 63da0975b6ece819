/*
 * Enters the foreground with the id taken from the "notify_id" extra, defaulting to
 * GRAY_NOTIFY_ID, and an empty notification. It then removes the notification, stops itself and
 * asks not to be restarted.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galmevo.wukit.ShareData;

/**
 * 辅助前台服务：用同一个通知 id 进入前台后立即退出，带走通知，主服务仍保持前台优先级
 */
public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent also falls back to the default id.
        int notifyId = intent != null ? intent.getIntExtra("notify_id", BaseDaemonService.GRAY_NOTIFY_ID)
                : BaseDaemonService.GRAY_NOTIFY_ID;
        startForeground(notifyId, ShareData.sNotifyChannelManager.createEmptyNotify());
        // Passing true removes the notification posted just above.
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
