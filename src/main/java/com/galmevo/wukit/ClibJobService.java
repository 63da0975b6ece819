/*
 * Starts the native SDK on Android O and later through a JobIntentService. start enqueues work
 * under a fixed job id and also posts a check to the main thread 3 s later, which starts the SDK
 * directly if it is still not initialized. onHandleWork runs on the worker thread but posts its
 * work to the main looper, so startLocalClibSdk runs on the main thread. An intent with the
 * default notify-channel action goes to the notify channel manager instead of starting the SDK.
 */
package com.galmevo.wukit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 用于启动clib 的服务
 *
 */
@TargetApi(Build.VERSION_CODES.O)
public class ClibJobService extends JobIntentService {
    /**
     * Every enqueueWork call for this class must use the same id, or JobIntentService rejects it.
     */
    private static final int sClibJobId = 888;
    private static final int SF_DELAY_CHECK_START_SDK = 3000;
    /**
     * This is bound to the main looper and shared by start and onHandleWork, so both run their
     * work on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    static void start() {
        Intent intent = new Intent(ShareData.sAppContext, ClibJobService.class);
        enqueueWork(ShareData.sAppContext, ClibJobService.class, sClibJobId, intent);
        Log.Tools.i("Clib Service start on schedule job.");

        // 延时 3s 检查 是否启动了sdk, 如果没有启动则自己启动
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This fallback covers a job that has not run within 3 s. If it has already run
                // and succeeded, isInitialized is true and nothing more happens.
                boolean checkRet = ClibInitHelper.getHelper().isInitialized();
                Log.Tools.w("Clib Service check  delay to start clib, isInitialized = %s.",
                        checkRet);
                if (!checkRet) {
                    ClibInitHelper.getHelper().startLocalClibSdk(ShareData.sAppContext);
                }
            }
        }, SF_DELAY_CHECK_START_SDK);
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        Log.Clib.d("Clib Service onHandleWork, %s.", intent);
        // The work is posted instead of run directly, so receiver registration and SDK start
        // happen on the main thread and not on the JobIntentService worker.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.Clib.i("Clib Service onHandleWork Run In Main Thread.");
                String action = intent.getAction();
                if (SysUtils.Text.equals(action, "gwcd.channel_id.default")) {
                    ShareData.sNotifyChannelManager.clickEmptyNotify(ShareData.sAppContext,
                            intent.getExtras());
                } else {
                    ClibInitHelper.getHelper().startLocalClibSdk(ShareData.sAppContext);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.Clib.d("Clib Service onDestroy");
    }
}
