/*
 * A job run by the system scheduler. It restores the shared app context if it is missing and
 * starts the native SDK if this process has not initialized it yet.
 */
package com.galmevo.wukit;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.galmevo.wukit.tools.Log;

/**
 * 保活任务：被系统调度时若 SDK 尚未启动（进程被重建）就启动它
 */
public class AliveJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        if (ShareData.sAppContext == null) {
            ShareData.sAppContext = getApplicationContext();
        }
        Log.Tools.i("alive job start, sdk initialized = %s", ClibInitHelper.getHelper().isInitialized());
        if (!ClibInitHelper.getHelper().isInitialized()) {
            ClibInitHelper.getHelper().startLocalClibSdk(ShareData.sAppContext);
        }
        // Returning false tells the scheduler that no work continues after this method, so the job
        // counts as finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
