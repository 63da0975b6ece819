/*
 * Repeating timer on the main looper. start posts a tick after one interval; each tick reposts
 * itself and then passes the running count 1, 2, ... to the callback. stop clears the running flag
 * and removes the pending post.
 */
package com.galmevo.wukit.smartconfig;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程计时器：start 后每个间隔回调一次已走过的次数（1, 2, ...），stop 停止
 */
public class TimeCounter {
    /** 计时回调 */
    public interface ITimeCallBack {
        /** @param time 从 start 起的第几次 */
        void timeCallBack(int time);
    }

    /** 默认间隔 1 秒 */
    public static final int DEF_INTERVAL_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITimeCallBack mCallBack;
    private int mIntervalMs = DEF_INTERVAL_MS;
    private int mTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Drops a tick that runs after stop.
            if (!mRunning) {
                return;
            }
            mTime++;
            // The next tick is posted before the callback runs, so a stop or start called from
            // inside the callback removes that tick and takes effect.
            mHandler.postDelayed(this, mIntervalMs);
            if (mCallBack != null) {
                mCallBack.timeCallBack(mTime);
            }
        }
    };

    public void setTimeCallBack(ITimeCallBack callBack) {
        mCallBack = callBack;
    }

    public void setTimeInterval(int ms) {
        // Zero or negative intervals fall back to one second. A new interval takes effect from the
        // next post.
        mIntervalMs = ms > 0 ? ms : DEF_INTERVAL_MS;
    }

    /** 从 0 开始计时（已在计时则重新开始） */
    public void start() {
        // Removing any pending tick first keeps a restart from running two chains of ticks.
        mHandler.removeCallbacks(mTick);
        mTime = 0;
        mRunning = true;
        mHandler.postDelayed(mTick, mIntervalMs);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public int getTime() {
        return mTime;
    }
}
