/*
 * Queries a device's history by time range, from the newest local record's time to now, and stores
 * only records whose device sequence number is above the highest one already saved.
 * startForceQuery refreshes the summary, registers the hook and sends the request. Event 1285
 * triggers a new request, and event 1286 saves the returned items and cancels the timeout. If no
 * items arrive within 10 s, the timeout resends the request, and stopQuery removes the hook and
 * the timer.
 */
package com.galmevo.history.api.impl;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisReqQueryType;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 按时间段查询历史记录的实现：从本地最新记录的时间查到当前时间，按设备序号去重后存入本地
 */
public class TimestampHisRecdUIImpl extends BaseHisRecdUI<ClibMcbHisRecdItem> {
    private static final String HIS_RECD_TIMESTAMP_HOOK_NAME = "history_record_timestamp_hook_";
    /** 请求超时后重发 */
    private static final long QUERY_TIMEOUT_MS = 10000L;

    private final TimestampHisRecdHook mHook;

    public TimestampHisRecdUIImpl(int handle, HisRecdDataType hisRecdType) {
        super(handle);
        mHisRecdInfo = new ClibMcbHisRecdInfo();
        mHisRecdInfo.setHandle(handle);
        mHisRecdInfo.setDataType(hisRecdType != null ? hisRecdType : HisRecdDataType.MCB_COMM);
        // The hook name carries the handle, so each device's service registers its own hook.
        mHook = new TimestampHisRecdHook(getHookName(HIS_RECD_TIMESTAMP_HOOK_NAME));
    }

    @Override
    public boolean startForceQuery() {
        // When the summary cannot be refreshed, no hook is added and false is returned.
        if (updateHisInfo()) {
            addProcHook(mHook);
            return startRealQuery();
        }
        return false;
    }

    @Override
    public boolean stopQuery() {
        removeProcHook(mHook.name());
        return super.stopQuery();
    }

    @Override
    protected void doDelayTask() {
        super.doDelayTask();
        // The resend reads the newest local item again, so its start time includes records saved
        // since the last request.
        startRealQuery();
    }

    /**
     * 查询本地最新记录之后（含同一秒）到现在的记录；本地无记录时从保存期限的起点查起
     */
    private boolean startRealQuery() {
        int now = (int) (System.currentTimeMillis() / 1000L);
        ClibMcbHisRecdItem last = getLastHisItem();
        // A missing item or a zero timestamp falls back to the retention term in days: with a term
        // of 7 and now = 1000000, start = 1000000 − 604800 = 395200.
        int start = last != null && last.mTimeStamp > 0 ? last.mTimeStamp
                : now - ShareData.sAppConfigHelper.getHistoryRecordTerm() * 86400;
        int ret = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle, start, now,
                HisReqQueryType.TIMESTAMP.ordinal()));
        Log.History.i("query history by time [%d, %d] of %d, result %d.", start, now, mHandle, ret);
        if (ret == KitRs.RS_OK) {
            // Here mLastQueryIndex holds the start time in seconds, not a sequence number.
            mLastQueryIndex = start;
            startDelayTask(QUERY_TIMEOUT_MS);
            return true;
        }
        return false;
    }

    /**
     * 保存查询返回的新记录（序号大于本地已存的最大序号）
     */
    private void procHisRecd() {
        synchronized (mHisRecdInfo) {
            ClibMcbHisRecdItem[] items = mHisRecdInfo.takeDevHisItems();
            // An empty reply leaves the timeout armed, so the request is sent again.
            if (items == null || items.length == 0) {
                return;
            }
            cancelDelayTask();
            int lastIndex = mCommDevDBHisHelper.getLastIndex();
            int maxIndex = lastIndex;
            List<ClibMcbHisRecdItem> newItems = new ArrayList<>();
            for (ClibMcbHisRecdItem item : items) {
                // Null entries are skipped; with a stored last index of 10 and replies 9, 11 and
                // 12, items 11 and 12 are saved and the last index becomes 12.
                if (item != null && item.mIndex > lastIndex) {
                    newItems.add(item);
                    maxIndex = Math.max(maxIndex, item.mIndex);
                }
            }
            // The last index moves only after a successful save, so a failed save lets the same
            // items be accepted from a later reply.
            if (!newItems.isEmpty() && mCommDevDBHisHelper.saveHisRecdItems(newItems)) {
                mCommDevDBHisHelper.setLastIndex(maxIndex);
                Log.History.w("add %d new history items of %d, lastIndex = %d.", newItems.size(), mHandle, maxIndex);
            }
        }
    }

    private class TimestampHisRecdHook extends ClibEventHook {
        private TimestampHisRecdHook(String name) {
            super(name);
            registerCareEvent(mHandle, 1285, 1287);
        }

        @Override
        public boolean procEvent(int event, int handle, int err) {
            // An event is handled only if the device can still be found, cares about the event's
            // handle and the summary refreshes; that refresh loads the reply's items before
            // procHisRecd takes them.
            if (!updateDevInfo() || mBaseDev == null || !mBaseDev.isCareHandle(handle) || !updateHisInfo()) {
                return false;
            }
            switch (event) {
                case 1285:
                    // 设备有新记录
                    startRealQuery();
                    return true;
                case 1286:
                    procHisRecd();
                    return true;
                // Any other event code, including 1287, is left to other hooks.
                default:
                    return false;
            }
        }
    }
}
