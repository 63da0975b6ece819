/*
 * Toggles native device debug through Clib when an ACTION_DEBUG broadcast arrives. The choice is
 * saved in the user config only when the native call returns 0. register and unRegister track a
 * flag, so neither one runs twice in a row.
 */
package com.galmevo.wukit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.tools.Log;

/**
 * 调试广播（adb shell am broadcast -a com.galmevo.wukit.DEBUG --ez enable true）：
 * 打开/关闭 native 调试日志，并记入用户设置
 */
public class DebugAdbReceiver extends BroadcastReceiver {
    public static final String ACTION_DEBUG = "com.galmevo.wukit.DEBUG";
    public static final String EXTRA_ENABLE = "enable";
    private boolean mRegistered;

    public void register(Context context) {
        if (context == null || mRegistered) {
            return;
        }
        // From API 33, receivers registered on a context must declare whether they are exported.
        // RECEIVER_EXPORTED lets broadcasts sent from outside the app, such as from the shell,
        // reach this receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, new IntentFilter(ACTION_DEBUG), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, new IntentFilter(ACTION_DEBUG));
        }
        mRegistered = true;
    }

    public void unRegister(Context context) {
        if (context == null || !mRegistered) {
            return;
        }
        // Guarded by mRegistered, because unregisterReceiver throws for a receiver that is not
        // registered.
        context.unregisterReceiver(this);
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as false, which disables debug.
        boolean enable = intent.getBooleanExtra(EXTRA_ENABLE, false);
        int ret = Clib.jniSetDevDebug(enable);
        Log.Clib.i("set dev debug %s, ret = %d", enable, ret);
        // A nonzero result leaves the saved setting unchanged.
        if (ret == 0) {
            ShareData.sUserConfigHelper.setDetectEnable(enable);
        }
    }
}
