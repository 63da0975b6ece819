/*
 * The pre-O way of starting the native SDK, as a daemon service started through ServiceManager.
 * onCreate and onStartCommand both call startLocalClibSdk and rely on its own guards for repeat
 * calls; an intent with the default channel action goes to the notify channel manager instead.
 * onDestroy stops native probing and the receivers, cancels the keep-alive job, kills the
 * package's background processes and exits the process.
 */
package com.galmevo.wukit;

import android.app.ActivityManager;
import android.content.Intent;

import com.galmevo.wukit.daemon.BaseDaemonService;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class ClibService extends BaseDaemonService {
    static void start() {
        ServiceManager.getsInstance().startService(ClibService.class, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.Clib.d("Clib Service onCreated");
        ClibInitHelper.getHelper().startLocalClibSdk(ShareData.sAppContext);
    }

    @Override
    public Class<? extends BaseDaemonService> getServiceCls() {
        return ClibService.class;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.Clib.d("Clib Service onStartCommand");
        // The intent is null when the system restarts the service without one, and that case
        // starts the SDK.
        if (intent != null && SysUtils.Text.equals(intent.getAction(), "gwcd.channel_id.default")) {
            ShareData.sNotifyChannelManager.clickEmptyNotify(this, intent.getExtras());
        } else {
            ClibInitHelper.getHelper().startLocalClibSdk(ShareData.sAppContext);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.Clib.d("Clib Service onDestroy");
        ClibInitHelper.getHelper().stopClib(ShareData.sAppContext);

        // The keep-alive job is cancelled, so it does not bring the process back after the exit
        // below.
        ClibInitHelper.getHelper().stopAliveJobService(ShareData.sAppContext);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.killBackgroundProcesses(getPackageName());
        }
        // Exiting clears the static initialized flag and the native state with the process, so the
        // next start runs a full init.
        System.exit(0);
    }
}
