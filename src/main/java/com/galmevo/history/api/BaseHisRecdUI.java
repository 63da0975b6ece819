/*
 * Gives each device's history service its local store, its summary refresh, its event hook
 * bookkeeping and its timeout timer. The constructors resolve the device, choose the record class
 * from the device's interface and open a database helper scoped to the device sn. Subclasses
 * create mHisRecdInfo and call updateHisInfo, which fills it through JNI under its own lock. A
 * query adds a named hook to the shared event proc and arms a timeout on the main looper, and
 * doDelayTask runs when the timeout expires. Reads, clearing, the save limit and unread counting
 * all go through the database helper.
 */
package com.galmevo.history.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.TmGHistoryRecordDev;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.storage.CommDevDBHisHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录服务的基类：设备的历史概要信息、本地数据库、事件钩子和超时任务
 */
public abstract class BaseHisRecdUI<T extends BaseHisRecdItem> implements IHisRecdUI<T> {
    private static final String UE_PROC_NAME = "wukit_ue_proc_thread";
    /**
     * Replaced only by a positive value passed to setQueryCount.
     */
    private static final int DEF_QUERY_COUNT = 10;

    protected int mHandle;
    protected BaseDev mBaseDev;
    /** 设备的历史记录概要，由子类创建 */
    protected ClibMcbHisRecdInfo mHisRecdInfo;
    /** 本设备的本地记录 */
    protected CommDevDBHisHelper<T> mCommDevDBHisHelper;
    /** 每次查询的条数 */
    protected int mMaxQueryCount = DEF_QUERY_COUNT;
    /** 最近一次请求的起始序号 */
    protected int mLastQueryIndex = -1;
    /**
     * Besides guarding double registration, startSingleQuery reads this flag as "a query is
     * already running".
     */
    protected boolean mHasAddHook = false;
    /** 超时任务已安排（到期后重发请求） */
    protected volatile boolean mHasDelayTask = false;

    /**
     * Bound to the main looper, so doDelayTask always runs on the main thread, whatever thread
     * armed the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            doDelayTask();
        }
    };

    /**
     * @param handle 设备句柄，设备须存在且为历史记录设备
     */
    public BaseHisRecdUI(int handle) {
        // findDev throws when the factory has no device for the handle, so construction fails
        // instead of leaving mBaseDev null.
        this(findDev(handle));
    }

    /**
     * @param dev 历史记录设备（{@link HistoryRecordDev} 或 {@link TmGHistoryRecordDev}）
     */
    @SuppressWarnings("unchecked")
    public BaseHisRecdUI(@NonNull BaseDev dev) {
        mHandle = dev.getHandle();
        mBaseDev = dev;
        Class<T> itemClass;
        // HistoryRecordDev is checked first, so a device that implements both interfaces uses its
        // own item class.
        if (dev instanceof HistoryRecordDev) {
            itemClass = ((HistoryRecordDev<T>) dev).getHisItemClass();
        } else if (dev instanceof TmGHistoryRecordDev) {
            itemClass = (Class<T>) ClibTmGHisRecdItem.class;
        } else {
            // Any other device type is rejected here, which also makes DeleteDevHisRecdUI throw
            // for such devices.
            throw new IllegalArgumentException("Not a history record dev: " + dev);
        }
        mCommDevDBHisHelper = new CommDevDBHisHelper<>(ShareData.sAppContext, itemClass, dev.getSn());
    }

    /**
     * 不属于设备的记录（如社区的联动记录）
     * @param sn 本地记录表的 sn
     */
    protected BaseHisRecdUI(int handle, Class<T> itemClass, long sn) {
        // This path leaves mBaseDev null, so updateDevInfo returns false until the factory knows
        // the handle.
        mHandle = handle;
        mCommDevDBHisHelper = new CommDevDBHisHelper<>(ShareData.sAppContext, itemClass, sn);
    }

    private static BaseDev findDev(int handle) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        if (dev == null) {
            throw new IllegalArgumentException("The handle is invalid, no dev. handle = " + handle);
        }
        return dev;
    }

    /**
     * 按句柄重新取设备，取不到时保留原来的
     */
    protected boolean updateDevInfo() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev != null) {
            mBaseDev = dev;
        }
        // False only when both the current lookup and every earlier one found no device.
        return mBaseDev != null;
    }

    /**
     * 从 SDK 更新历史概要（含最近一次查询返回的记录）
     */
    protected boolean updateHisInfo() {
        // With no summary object there is nothing to fill, so every query that depends on this
        // fails.
        if (mHisRecdInfo == null) {
            return false;
        }
        // Locking the summary keeps the native fill from interleaving with code that takes the
        // returned items under the same lock.
        synchronized (mHisRecdInfo) {
            // The data type ordinal and the JNI class name tell the native side which structure
            // layout to fill; success means the mapped result equals RS_OK.
            int ret = HistoryRecordModule.jniUpdateHisRecdInfo(mHandle, mHisRecdInfo.getDataType().ordinal(),
                    JniUtil.toJniClassName(mHisRecdInfo.getClass()), mHisRecdInfo);
            return KitRs.clibRsMap(ret) == KitRs.RS_OK;
        }
    }

    protected String getHookName(String name) {
        // Appending the handle gives each device a distinct hook name, so removing by name never
        // drops another device's hook.
        return name + mHandle;
    }

    protected boolean addProcHook(@NonNull ClibEventHook hook) {
        // Registers at most once; when the proc is missing it returns false and the flag stays
        // false, so a later call can retry.
        if (!mHasAddHook) {
            BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(UE_PROC_NAME);
            if (proc != null) {
                // Removing any hook with the same name first prevents a duplicate registration.
                proc.removeEventHook(hook.name());
                proc.addEventHook(hook);
                // The assignment yields true, which is also the return value.
                return mHasAddHook = true;
            }
        }
        return false;
    }

    protected boolean removeProcHook(@NonNull String hookName) {
        // Does nothing and returns false if no hook was recorded or the proc can no longer be
        // found.
        if (mHasAddHook) {
            BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(UE_PROC_NAME);
            if (proc != null) {
                proc.removeEventHook(hookName);
                mHasAddHook = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 安排超时任务，已有的先取消
     */
    protected void startDelayTask(long delayMs) {
        // Cancelling first keeps at most one pending run: arming 10000 ms at 0 s and again at 3 s
        // gives a single run at 13 s.
        mHandler.removeCallbacks(mDelayTask);
        mHasDelayTask = true;
        mHandler.postDelayed(mDelayTask, delayMs);
    }

    protected void cancelDelayTask() {
        mHandler.removeCallbacks(mDelayTask);
        mHasDelayTask = false;
    }

    /**
     * 超时到期，子类重发请求。mHasDelayTask 此时仍为 true
     */
    protected void doDelayTask() {
        // The base only logs; subclasses override this to resend, and the flag is left set.
        Log.History.w("history query of %d timed out, retry.", mHandle);
    }

    @Override
    public boolean startSingleQuery() {
        // Starts only when no hook is registered; otherwise it returns false without querying.
        if (!mHasAddHook) {
            return startForceQuery();
        }
        return false;
    }

    @Override
    public boolean stopQuery() {
        // The base only cancels the timeout; subclasses also remove their hooks.
        cancelDelayTask();
        return true;
    }

    @Override
    public List<T> getAllHisItems() {
        List<T> items = mCommDevDBHisHelper.queryAllHisItems();
        // Never returns null: a null result from the helper becomes an empty list.
        return items == null ? new ArrayList<T>(1) : items;
    }

    @Override
    public T getLastHisItem() {
        return mCommDevDBHisHelper.queryNewestHisItem();
    }

    @Override
    public boolean clearHisItems() {
        return mCommDevDBHisHelper.deleteAll();
    }

    @Override
    public boolean setSaveCount(int count) {
        // Zero or negative counts are ignored and return false; the same rule holds in
        // setQueryCount.
        if (count > 0) {
            mCommDevDBHisHelper.setMaxSaveCount(count);
            return true;
        }
        return false;
    }

    @Override
    public boolean setQueryCount(int count) {
        if (count > 0) {
            mMaxQueryCount = count;
            return true;
        }
        return false;
    }

    @Override
    public int getUnReadCount() {
        // Counts by device sequence number, not by row: with last read 5 and stored indexes 3, 6
        // and 7 the result is 2.
        int lastRead = mCommDevDBHisHelper.getLastReadIndex();
        int count = 0;
        for (T item : getAllHisItems()) {
            if (item.mIndex > lastRead) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean clearUnReadCount() {
        // Marks everything up to the newest item's index as read; with no stored items nothing
        // changes and the result is false.
        T newest = getLastHisItem();
        if (newest != null) {
            mCommDevDBHisHelper.setLastReadIndex(newest.mIndex);
            return true;
        }
        return false;
    }
}
