/*
 * Lazily created singleton that owns one cached thread pool for BaseThread tasks. The pool creates
 * threads on demand and reuses idle ones, and null tasks are ignored.
 */
package com.galmevo.wukit.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程池
 */
public class ThreadManager {
    private static volatile ThreadManager sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(BaseThread task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
