/*
 * Finishes the given Activity after five minutes without a call to onActivity. The countdown
 * starts in the constructor and runs on the main looper, and shutdown cancels it.
 */
package com.galmevo.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页面长时间没有动作(没有解码结果)时关闭页面, 以免相机一直开着
 */
public final class InactivityTimer {
    /** 无动作时长: 5分钟 */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            mActivity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        onActivity();
    }

    /**
     * 有动作: 重新计时
     */
    public void onActivity() {
        // Removing first keeps at most one finish pending; each call moves the deadline to five
        // minutes from now.
        mHandler.removeCallbacks(mFinishTask);
        mHandler.postDelayed(mFinishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * 停止计时
     */
    public void shutdown() {
        mHandler.removeCallbacks(mFinishTask);
    }
}
