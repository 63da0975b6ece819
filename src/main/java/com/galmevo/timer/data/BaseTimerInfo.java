/*
 * Base class for per-device timer tables. Public fields carry the maximum count, a validity flag
 * and the next run time, and subclasses supply the timers and the type checks. Transient fields
 * hold the device handle and the period flag. Subclasses pass the handle to the two native calls
 * that set or delete a timer.
 */
package com.galmevo.timer.data;

import com.galmevo.timer.TimerInterface;

/**
 * 设备定时信息的基类，由 SDK 填充（最多定时器数、有效标志、下次执行时间）；各设备的子类给出
 * 定时器数组和所支持的类型。handle 和是否支持时间段定时由设备在取用前设置。
 */
public abstract class BaseTimerInfo implements TimerInterface, Cloneable {
    public byte mMaxCount;
    public boolean mValid;
    /** 下一个要执行的定时的时间（秒），没有为 0 */
    public int mExecTimePoint;

    private transient int mDevHandle;
    private transient boolean mSupportPeriodTimer;

    public int getDevHandle() {
        return mDevHandle;
    }

    public void setDevHandle(int handle) {
        mDevHandle = handle;
    }

    public boolean isSupportPeriodTimer() {
        return mSupportPeriodTimer;
    }

    public void setSupportPeriodTimer(boolean support) {
        mSupportPeriodTimer = support;
    }

    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    /** 该类型是否可以生成 */
    protected abstract boolean isSupportType(short type);

    @Override
    public BaseTimerInfo clone() throws CloneNotSupportedException {
        // Shallow copy: subclasses must copy their own arrays and timers.
        return (BaseTimerInfo) super.clone();
    }

    /**
     * 设置一个定时器
     *
     * @param handle    设备 handle
     * @param valueName 定时器类的 JNI 类名
     * @param timer     定时器
     */
    protected static native int jniMcbTimerSet(int handle, String valueName, Object timer);

    protected static native int jniMcbTimerDel(int handle, short id);
}
