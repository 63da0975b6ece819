/*
 * Holds the process-wide daemon switch and a queue of named tasks that run once, on the main
 * thread, 10 seconds after startDaemonDelayTask. All start helpers check the switch. Turning it
 * off cancels the pending run and empties the queue. stopDaemon performs the full shutdown: flag,
 * peer, native daemon, binding, then DaemonService.
 */
package com.galmevo.wukit.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.PhoneInfo;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class DaemonHelper {
    /**
     * Starts true and is local to each process. The peer changes it only through the binder's
     * setAllow.
     */
    private static boolean IS_ALLOW_DAEMON = true;
    /**
     * The delay is 10 * 1000 = 10000 ms.
     */
    private static final int DEL_DAEMON_START_TIME = 10 * 1000;

    private static List<DaemonDelayTask> sDelayTasks;
    /**
     * Runs on the main looper, so every queued doWork executes on the main thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void startService(Context context, Class<? extends Service> clsService) {
        Log.Tools.e("IS_ALLOW_DAEMON = " + IS_ALLOW_DAEMON);
        if (clsService == null || !IS_ALLOW_DAEMON) {
            return;
        }
        Intent intent = new Intent(context, clsService);
        if (PhoneInfo.AndroidSDK < 26) {
            context.startService(intent);
        } else {
            // On API 26 and above, a service started this way must itself call startForeground.
            context.startForegroundService(intent);
        }
    }

    public static void startFastService(FastIntentHandler handler) {
        Log.Tools.e("IS_ALLOW_DAEMON = " + IS_ALLOW_DAEMON);
        if (handler == null || !IS_ALLOW_DAEMON) {
            return;
        }
        handler.startServiceByAmsBinder();
    }

    /**
     * Unlike the start helpers, stopping is not gated by the allow flag.
     */
    public static void stopService(Context context, Class<? extends Service> clsService) {
        if (clsService == null) {
            return;
        }
        Intent intent = new Intent(context, clsService);
        context.stopService(intent);
    }

    public static void setAllowDaemon(boolean isAllow) {
        Log.Tools.w("isAllow = " + isAllow);
        IS_ALLOW_DAEMON = isAllow;
        if (!isAllow) {
            // This removes every callback on sHandler, including a pending task run. Setting the
            // flag back to true does not restore them.
            sHandler.removeCallbacksAndMessages(null);
            clearDaemonTask();
        }
    }

    static boolean isAllowDaemon() {
        return IS_ALLOW_DAEMON;
    }

    public static synchronized void addDaemonTask(DaemonDelayTask task) {
        if (task == null || !isAllowDaemon()) {
            return;
        }
        if (sDelayTasks == null) {
            sDelayTasks = new ArrayList<>();
        }
        // 已存在该任务则不在执行添加
        for (DaemonDelayTask exist : sDelayTasks) {
            if (SysUtils.Text.equals(exist.taskName(), task.taskName())) {
                return;
            }
        }
        sDelayTasks.add(task);
    }


    private static synchronized void clearDaemonTask() {
        if (sDelayTasks == null) {
            return;
        }
        sDelayTasks.clear();
    }

    public static void stopDaemon(Context context) {
        // The flag goes off first, so the disconnect and onDestroy triggered by the steps below do
        // not restart anything.
        setAllowDaemon(false);
        // 此句为了保证在双进程守护关闭时不在进行服务重连
        BaseDaemonService service = BaseDaemonService.getInstance();
        if (service != null) {
            service.setAllowDaemon(false);
        }
        // 停止双进程守护
        Daemon.close(context);
        // 解除绑定
        if (service != null) {
            service.unbindDaemonService();
        }
        DaemonHelper.stopService(context, DaemonService.class);
    }

    public static void startDaemonDelayTask() {
        // Each call resets the timer. For example, calls at 0 s and 4 s make the tasks run once,
        // at 14 s.
        sHandler.removeCallbacksAndMessages(null);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The class lock blocks addDaemonTask while tasks run. The allow flag is checked
                // again at run time, and clearing the queue means each task runs at most once.
                synchronized (DaemonHelper.class) {
                    if (isAllowDaemon() && sDelayTasks != null) {
                        for (DaemonDelayTask task : sDelayTasks) {
                            Log.Tools.d("do daemon task %s", task.taskName());
                            task.doWork();
                        }
                        sDelayTasks.clear();
                    }
                }
            }
        }, DEL_DAEMON_START_TIME);
    }

    public interface DaemonDelayTask {
        String taskName();
        void doWork();
    }
}
