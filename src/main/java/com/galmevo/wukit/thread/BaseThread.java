/*
 * Runnable template whose final run() calls doTask, sends any Exception to doError, and calls
 * doFinish in a finally block, so doFinish also runs when an Error escapes.
 */
package com.galmevo.wukit.thread;

import com.galmevo.wukit.tools.Log;

/**
 * 后台任务：在工作线程执行 doTask，出错时 doError，最后 doFinish
 */
public abstract class BaseThread implements Runnable {
    /** 任务内容 */
    public abstract void doTask() throws Exception;

    /** 任务出错 */
    protected void doError(Exception e) {
        Log.Tools.e("task %s failed: %s", getClass().getName(), e.toString());
    }

    /** 任务结束（成功或出错都会调用） */
    protected void doFinish() {
    }

    @Override
    public final void run() {
        try {
            doTask();
        } catch (Exception e) {
            doError(e);
        } finally {
            doFinish();
        }
    }
}
