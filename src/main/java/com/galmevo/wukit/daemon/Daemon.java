/*
 * Keeps at most one repeating check on the main-thread Handler. The check restarts the guarded
 * service whenever ServiceManager's registry does not list it. Each run() first cancels any
 * earlier task through close(), and all access to sCheckTask happens under the class lock.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.ServiceManager;
import com.galmevo.wukit.tools.Log;

/**
 * 守护：每隔一段时间检查被守护的服务是否还在运行，不在时重新启动它
 */
public final class Daemon {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Runnable sCheckTask;

    private Daemon() {
    }

    /**
     * 开始守护
     * @param context 上下文
     * @param cls 被守护的服务
     * @param intervalSec 检查间隔（秒）
     */
    public static synchronized void run(final Context context, final Class<? extends Service> cls, final int intervalSec) {
        // Any earlier schedule is cancelled even when the new arguments are invalid, so a null
        // class or a non-positive interval simply stops the daemon.
        close(context);
        if (cls == null || intervalSec <= 0) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCheckTask = new Runnable() {
            @Override
            public void run() {
                if (!ServiceManager.getsInstance().isRunning(cls)) {
                    Log.Tools.i("daemon restart %s", cls.getName());
                    DaemonHelper.startService(app, cls);
                }
                synchronized (Daemon.class) {
                    // The task reposts itself only while it is still the current task. After
                    // close() or a newer run() replaces it, a run already under way ends the chain
                    // instead of reviving it.
                    if (sCheckTask == this) {
                        sHandler.postDelayed(this, intervalSec * 1000L);
                    }
                }
            }
        };
        // Example: intervalSec 30 gives 30000 ms. The long multiply keeps large intervals from
        // overflowing int.
        sHandler.postDelayed(sCheckTask, intervalSec * 1000L);
    }

    /** 停止守护 */
    public static synchronized void close(Context context) {
        if (sCheckTask != null) {
            sHandler.removeCallbacks(sCheckTask);
            sCheckTask = null;
        }
    }
}
