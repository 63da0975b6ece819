/*
 * Bound service exposing IDaemonInterface: getName reports this class name, and setAllow passes
 * the flag to DaemonHelper.setAllowDaemon. onStartCommand only logs and returns START_STICKY.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galmevo.wukit.tools.Log;

/**
 * 守护进程中的对端服务：被主服务绑定，绑定断开即说明主服务所在进程被杀
 */
public class DaemonService extends Service {
    private final IDaemonInterface.Stub mBinder = new IDaemonInterface.Stub() {
        @Override
        public String getName() {
            return DaemonService.class.getName();
        }

        @Override
        public void setAllow(boolean allow) {
            DaemonHelper.setAllowDaemon(allow);
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.Tools.d("daemon service onStartCommand");
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }
}
