/*
 * Counts down on the main thread by reposting one Runnable through a Handler: start() stamps an
 * end time on the elapsed-realtime clock, each run reports the time left through onTick and
 * reschedules itself, and the run that finds no time left calls onFinish. Both start methods may
 * be called again at any time, because they first drop any pending run; cancel() clears the
 * running flag and the pending run.
 */
package com.galmevo.wukit.tools.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可重复启动的倒计时：start() 按构造时的时长，start(ms) 按给定时长；每个间隔 onTick，到时 onFinish
 */
public abstract class CountDownTimer {
    private final long mMillisInFuture;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopAt;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long left = mStopAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mRunning = false;
                onFinish();
                return;
            }
            onTick(left);
            // Waiting min(interval, left) makes the last run land on the end time: start(2500)
            // with a 1000 ms interval ticks at about 1500 and 500 left, then finishes 500 ms
            // later.
            mHandler.postDelayed(this, Math.min(mInterval, left));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval > 0 ? countDownInterval : 1000L;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        return start(mMillisInFuture);
    }

    /** 按给定时长（毫秒）重新开始 */
    public synchronized CountDownTimer start(long millisInFuture) {
        mHandler.removeCallbacks(mTick);
        // A zero or negative duration calls onFinish at once on the calling thread, with no
        // onTick.
        if (millisInFuture <= 0) {
            mRunning = false;
            onFinish();
            return this;
        }
        mRunning = true;
        mStopAt = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.postDelayed(mTick, Math.min(mInterval, millisInFuture));
        return this;
    }

    public synchronized void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
