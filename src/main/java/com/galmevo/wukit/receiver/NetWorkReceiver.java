/*
 * Listens for connectivity broadcasts and turns each one into a MSG_NET_CHANGED message for the
 * handler given to setNetHandler. Nothing is sent while no handler is set.
 */
package com.galmevo.wukit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

/**
 * 网络变化广播：收到后给设置的 Handler 发消息 {@link #MSG_NET_CHANGED}
 */
public class NetWorkReceiver extends BroadcastReceiver {
    public static final int MSG_NET_CHANGED = 65537;
    private Handler mNetHandler;
    private boolean mRegistered;

    public void setNetHandler(Handler handler) {
        mNetHandler = handler;
    }

    /**
     * CONNECTIVITY_ACTION is deprecated, so the deprecation warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public void register(Context context) {
        if (context == null || mRegistered) {
            return;
        }
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegistered = true;
    }

    public void unRegister(Context context) {
        if (context == null || !mRegistered) {
            return;
        }
        context.unregisterReceiver(this);
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the field once keeps the null check and the sends on the same handler, even if
        // setNetHandler runs meanwhile.
        Handler h = mNetHandler;
        if (h != null) {
            // Dropping the pending message first coalesces bursts: several changes before the
            // handler runs produce one message.
            h.removeMessages(MSG_NET_CHANGED);
            h.sendEmptyMessage(MSG_NET_CHANGED);
        }
    }
}
