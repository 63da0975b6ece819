/*
 * All scheduling goes through one main-looper Handler that holds at most one command task and one
 * refresh task. The pending command lives in the mPending fields, which onHappened and the command
 * task share. Every new operation cancels the pending refresh.
 */
package com.galmevo.wukit.tools.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 控制命令的节流与命令后的刷新：界面用 onHappened 报告一次操作，按设定的命令延时合并连续操作后
 * 调用 doAction；命令之后经刷新延时调用 doRefresh（期间有新操作会重新计时）。
 */
public abstract class CommCmdHandler {
    /** 默认命令延时：立即下发 */
    public static final int DEF_CMD_DELAY_MS = 0;
    /** 默认命令后刷新延时 */
    public static final int DEF_REFRESH_DELAY_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCmdDelayMs = DEF_CMD_DELAY_MS;
    private int mRefreshDelayMs = DEF_REFRESH_DELAY_MS;
    /** 连续操作时刷新再推迟的时间 */
    private int mRefreshDexDelayMs = 0;

    private int mPendingKey;
    private Object mPendingExtra;
    private boolean mHasPending;
    private boolean mPendingContinuous;

    private final Runnable mCmdTask = new Runnable() {
        @Override
        public void run() {
            if (!mHasPending) {
                return;
            }
            int key = mPendingKey;
            Object extra = mPendingExtra;
            boolean continuous = mPendingContinuous;
            // Pending state is cleared before doAction, so an onHappened call made inside doAction
            // starts a new command instead of being marked continuous.
            mHasPending = false;
            mPendingExtra = null;
            mPendingContinuous = false;
            doAction(key, continuous, extra);
            // E.g. with a 2000 ms refresh delay and 1000 ms extra, a merged command refreshes
            // after 3000 ms and a single one after 2000 ms.
            scheduleRefresh(continuous ? mRefreshDelayMs + mRefreshDexDelayMs : mRefreshDelayMs);
        }
    };

    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            doRefresh();
        }
    };

    /**
     * 执行命令
     * @param key 命令
     * @param continuous 是否合并了连续的同一命令
     * @param extra 命令参数
     */
    protected abstract void doAction(int key, boolean continuous, Object extra);

    /** 刷新界面 */
    protected abstract void doRefresh();

    public void setCmdDelayMs(int ms) {
        mCmdDelayMs = Math.max(0, ms);
    }

    public void setRefreshDelayMs(int ms) {
        mRefreshDelayMs = Math.max(0, ms);
    }

    public void setRefreshDexDelayMs(int ms) {
        mRefreshDexDelayMs = Math.max(0, ms);
    }

    /**
     * 报告一次操作。命令延时内同一命令的后一次操作替换前一次（只下发最后的参数）；
     * 不同命令先把前一个立即下发。
     */
    public void onHappened(int key, Object extra) {
        mHandler.removeCallbacks(mRefreshTask);
        if (mHasPending && mPendingKey != key) {
            mHandler.removeCallbacks(mCmdTask);
            // Flushes the other key's command at once. That run schedules a refresh, which is
            // removed again so the refresh restarts from the new command.
            mCmdTask.run();
            mHandler.removeCallbacks(mRefreshTask);
        }
        boolean continuous = mHasPending && mPendingKey == key;
        mPendingKey = key;
        mPendingExtra = extra;
        mPendingContinuous = continuous;
        mHasPending = true;
        // Restarting the timer makes a burst fire once, after the delay passes with no new
        // operation. With a 300 ms delay, calls at 0 and 100 ms give one doAction at 400 ms
        // carrying the second extra.
        mHandler.removeCallbacks(mCmdTask);
        if (mCmdDelayMs == 0) {
            // With zero delay the command runs synchronously on the calling thread and leaves
            // nothing pending, so successive calls are not merged.
            mCmdTask.run();
        } else {
            mHandler.postDelayed(mCmdTask, mCmdDelayMs);
        }
    }

    /** 经刷新延时后刷新 */
    public void doCmdRefresh() {
        scheduleRefresh(mRefreshDelayMs);
    }

    /** 取消待刷新并立即刷新 */
    public void doRefreshNow() {
        mHandler.removeCallbacks(mRefreshTask);
        doRefresh();
    }

    /** 取消所有待下发的命令和待刷新 */
    public void releaseAll() {
        mHandler.removeCallbacks(mCmdTask);
        mHandler.removeCallbacks(mRefreshTask);
        mHasPending = false;
        mPendingExtra = null;
    }

    private void scheduleRefresh(int delay) {
        mHandler.removeCallbacks(mRefreshTask);
        mHandler.postDelayed(mRefreshTask, delay);
    }
}
