/*
 * Keeps a local database copy of one community's linkage history in step with the SDK.
 * startForceQuery refreshes the summary, hooks the handle's events, and queries from the record
 * after the last stored index. Each reply is saved and the next batch is queried until the local
 * index reaches the SDK's current index. A timer resends the same query if no reply comes within
 * QUERY_TIMEOUT_MS. All index logic runs under the lock of mLnkgHisRecdInfo, the object native
 * code fills.
 */
package com.galmevo.lnkg.api;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdUI;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisReqQueryType;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个社区的联动历史记录服务: 按序号向SDK查询社区句柄上的联动记录 (1285 有新记录, 1286 查询结果),
 * 存入本地数据库 (以社区ID作为记录表的 sn)
 */
public class LnkgHisRecdUIImpl extends BaseHisRecdUI<ClibLnkgHisRecdItem> {
    /**
     * The handle is appended, so each community's hook has its own name for removal in stopQuery.
     */
    private static final String HOOK_NAME = "lnkg_history_record_hook_";
    /** 请求超时后重发 */
    private static final long QUERY_TIMEOUT_MS = 10000L;

    /** 本地记录表的 sn: 社区ID */
    private final long mCmntyId;
    /**
     * Filled by jniUpdateHisRecdInfo, and also the lock around every index update.
     */
    private final ClibLnkgHisRecdInfo mLnkgHisRecdInfo = new ClibLnkgHisRecdInfo();
    private final LnkgHisRecdHook mHook;

    /**
     * @param handle 社区句柄
     * @param cmntyId 社区ID (大于0)
     */
    public LnkgHisRecdUIImpl(int handle, int cmntyId) {
        super(handle, ClibLnkgHisRecdItem.class, cmntyId);
        mCmntyId = cmntyId;
        mLnkgHisRecdInfo.setHandle(handle);
        mLnkgHisRecdInfo.setDataType(HisRecdDataType.LNKG);
        // The hook is only built here; it starts receiving events once startForceQuery adds it.
        mHook = new LnkgHisRecdHook(HOOK_NAME + handle);
    }

    /** 从SDK更新联动历史概要 (含最近一次查询返回的记录) */
    @Override
    protected boolean updateHisInfo() {
        synchronized (mLnkgHisRecdInfo) {
            // KitRs maps the native code, and only a mapped 0 counts as success.
            int ret = HistoryRecordModule.jniUpdateHisRecdInfo(mHandle, HisRecdDataType.LNKG.ordinal(),
                    JniUtil.toJniClassName(ClibLnkgHisRecdInfo.class), mLnkgHisRecdInfo);
            return KitRs.clibRsMap(ret) == 0;
        }
    }

    @Override
    protected void doDelayTask() {
        Log.Lnkg.w("lnkg history query of %d timed out, retry.", mHandle);
        // The retry is forced, so the same start index is sent again despite mLastQueryIndex.
        startRealQuery(true);
    }

    /**
     * 从本地最后的序号之后查询下一批; 本地序号不在SDK保存范围内时重置到范围起点
     * @param force 同一起始序号也重发
     */
    private boolean startRealQuery(boolean force) {
        synchronized (mLnkgHisRecdInfo) {
            int current = mLnkgHisRecdInfo.mCurrentIndex;
            int lastIndex = mCommDevDBHisHelper.getLastIndex();
            // If the local index is ahead of the SDK or older than its window, it is reset. For
            // example, with current 500 and max 200: local 250 stays, while local 100 or 600
            // becomes 300. With current 50 it becomes max(0, -150) = 0.
            if (lastIndex > current || lastIndex < current - mLnkgHisRecdInfo.mMaxCount) {
                lastIndex = Math.max(0, current - mLnkgHisRecdInfo.mMaxCount);
                mCommDevDBHisHelper.setLastIndex(lastIndex);
            }
            int queryIndex = lastIndex + 1;
            // No request is sent when nothing is newer, or when an unforced call would repeat the
            // start index already in flight.
            if (queryIndex > current || (!force && queryIndex == mLastQueryIndex)) {
                return false;
            }
            // Asks for up to mMaxQueryCount records by index, starting at queryIndex.
            int ret = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle, queryIndex,
                    mMaxQueryCount, HisReqQueryType.INDEX.ordinal()));
            Log.Lnkg.i("query lnkg history of %d from %d, result %d.", mHandle, queryIndex, ret);
            if (ret != 0) {
                return false;
            }
            // The start is remembered so duplicate unforced queries are suppressed, and the
            // timeout is armed.
            mLastQueryIndex = queryIndex;
            startDelayTask(QUERY_TIMEOUT_MS);
            return true;
        }
    }

    /** 保存查询返回的新记录 (序号大于本地已存的), 再查下一批 */
    private void procHisRecd() {
        synchronized (mLnkgHisRecdInfo) {
            // The batch is taken and cleared, so a repeated event cannot save it twice.
            ClibLnkgHisRecdItem[] items = mLnkgHisRecdInfo.mItems;
            mLnkgHisRecdInfo.mItems = null;
            if (items == null || items.length == 0) {
                return;
            }
            // The timeout is cancelled only when a reply actually carries records.
            cancelDelayTask();
            int lastIndex = mCommDevDBHisHelper.getLastIndex();
            int maxIndex = lastIndex;
            List<ClibLnkgHisRecdItem> newItems = new ArrayList<>();
            for (ClibLnkgHisRecdItem item : items) {
                // Records at or below the stored index are dropped. With local 300 and items 299
                // to 305, five are saved and maxIndex becomes 305.
                if (item != null && item.mIndex > lastIndex) {
                    // 记录归入本社区的表
                    item.mSn = mCmntyId;
                    newItems.add(item);
                    maxIndex = Math.max(maxIndex, item.mIndex);
                }
            }
            // The index advances only if the save succeeds, so a failed save fetches the same
            // records again.
            if (!newItems.isEmpty() && mCommDevDBHisHelper.saveHisRecdItems(newItems)) {
                mCommDevDBHisHelper.setLastIndex(maxIndex);
                Log.Lnkg.i("add %d lnkg history items of %d, lastIndex = %d.", newItems.size(), mHandle, maxIndex);
            }
        }
        // Unforced, so the chain of queries stops by itself once the local index reaches current.
        startRealQuery(false);
    }

    @Override
    public boolean startForceQuery() {
        if (!updateHisInfo()) {
            return false;
        }
        // The hook is added before the query, so the reply event is not missed.
        addProcHook(mHook);
        return startRealQuery(true);
    }

    @Override
    public boolean stopQuery() {
        // The hook is removed first, so no event can start a new query while the base class stops.
        removeProcHook(mHook.name());
        return super.stopQuery();
    }

    private class LnkgHisRecdHook extends ClibEventHook {
        private LnkgHisRecdHook(String name) {
            super(name);
            // Listens only for these two events, and only on this community's handle.
            registerCareEvent(mHandle, 1285, 1286);
        }

        @Override
        public boolean procEvent(int event, int handle, int err) {
            // The summary is refreshed before either branch, so the current index and the items
            // are fresh. If the refresh fails, the event is reported as unhandled.
            if (!updateHisInfo()) {
                return false;
            }
            if (event == 1285) {
                // 社区有新的联动记录
                startRealQuery(false);
            } else {
                procHisRecd();
            }
            return true;
        }
    }
}
