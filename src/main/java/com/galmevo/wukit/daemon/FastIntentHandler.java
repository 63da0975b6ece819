/*
 * Builds the intent once at construction and fires it on each call. The target's type decides
 * whether it is broadcast or started.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmevo.wukit.tools.Log;

/**
 * 预先构造好的拉起意图：目标是广播接收者时发广播，是服务时启动服务
 */
public class FastIntentHandler {
    private final Context mContext;
    private final Class<?> mTarget;
    private final Intent mIntent;

    public FastIntentHandler(Context context, Class<?> target) {
        // The application context is kept so the handler does not hold on to a short-lived
        // context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mTarget = target;
        mIntent = new Intent(mContext, target);
    }

    public void startServiceByAmsBinder() {
        try {
            // A BroadcastReceiver subclass is sent a broadcast, and a Service subclass is started.
            // Any other target is ignored without a log.
            if (BroadcastReceiver.class.isAssignableFrom(mTarget)) {
                mContext.sendBroadcast(mIntent);
            } else if (Service.class.isAssignableFrom(mTarget)) {
                mContext.startService(mIntent);
            }
        } catch (RuntimeException e) {
            Log.Tools.e("fast start %s failed: %s", mTarget.getName(), e.getMessage());
        }
    }
}
