/*
 * Any broadcast delivered here, whatever its action, starts DaemonService through DaemonHelper.
 */
package com.galmevo.wukit.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到后重新拉起守护服务
 */
public class DaemonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonHelper.startService(context, DaemonService.class);
    }
}
