package com.galmevo.lnkg.api;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibLnkgHisRecdInfo;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisReqQueryType;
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
 * 一个社区的联动历史记录服务: 按序号向SDK查询社区句柄上的联动记录 (1285 有新记录, 1286 查询结果),
 * 存入本地数据库 (以社区ID作为记录表的 sn)
 */
public class LnkgHisRecdUIImpl implements IHisRecdUI<ClibLnkgHisRecdItem> {
    private static final String UE_PROC_NAME = "wukit_ue_proc_thread";
    private static final String HOOK_NAME = "lnkg_history_record_hook_";
    private static final int DEF_QUERY_COUNT = 10;
    /** 请求超时后重发 */
    private static final long QUERY_TIMEOUT_MS = 10000L;

    private final int mHandle;
    /** 本地记录表的 sn: 社区ID */
    private final long mCmntyId;
    private final ClibLnkgHisRecdInfo mHisRecdInfo = new ClibLnkgHisRecdInfo();
    private final CommDevDBHisHelper<ClibLnkgHisRecdItem> mDBHelper;
    private final LnkgHisRecdHook mHook;
    private int mMaxQueryCount = DEF_QUERY_COUNT;
    /** 最近一次请求的起始序号 */
    private int mLastQueryIndex = -1;
    private boolean mHasAddHook = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDelayTask = new Runnable() {
        @Override
        public void run() {
            Log.Lnkg.w("lnkg history query of %d timed out, retry.", mHandle);
            startRealQuery(true);
        }
    };

    /**
     * @param handle 社区句柄
     * @param cmntyId 社区ID (大于0)
     */
    public LnkgHisRecdUIImpl(int handle, int cmntyId) {
        mHandle = handle;
        mCmntyId = cmntyId;
        mHisRecdInfo.setHandle(handle);
        mHisRecdInfo.setDataType(HisRecdDataType.LNKG);
        mDBHelper = new CommDevDBHisHelper<>(ShareData.sAppContext, ClibLnkgHisRecdItem.class, cmntyId);
        mHook = new LnkgHisRecdHook(HOOK_NAME + handle);
    }

    /** 从SDK更新联动历史概要 (含最近一次查询返回的记录) */
    private boolean updateHisInfo() {
        synchronized (mHisRecdInfo) {
            int ret = HistoryRecordModule.jniUpdateHisRecdInfo(mHandle, HisRecdDataType.LNKG.ordinal(),
                    JniUtil.toJniClassName(ClibLnkgHisRecdInfo.class), mHisRecdInfo);
            return KitRs.clibRsMap(ret) == 0;
        }
    }

    /**
     * 从本地最后的序号之后查询下一批; 本地序号不在SDK保存范围内时重置到范围起点
     * @param force 同一起始序号也重发
     */
    private boolean startRealQuery(boolean force) {
        synchronized (mHisRecdInfo) {
            int current = mHisRecdInfo.mCurrentIndex;
            int lastIndex = mDBHelper.getLastIndex();
            if (lastIndex > current || lastIndex < current - mHisRecdInfo.mMaxCount) {
                lastIndex = Math.max(0, current - mHisRecdInfo.mMaxCount);
                mDBHelper.setLastIndex(lastIndex);
            }
            int queryIndex = lastIndex + 1;
            if (queryIndex > current || (!force && queryIndex == mLastQueryIndex)) {
                return false;
            }
            int ret = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle, queryIndex,
                    mMaxQueryCount, HisReqQueryType.INDEX.ordinal()));
            Log.Lnkg.i("query lnkg history of %d from %d, result %d.", mHandle, queryIndex, ret);
            if (ret != 0) {
                return false;
            }
            mLastQueryIndex = queryIndex;
            mHandler.removeCallbacks(mDelayTask);
            mHandler.postDelayed(mDelayTask, QUERY_TIMEOUT_MS);
            return true;
        }
    }

    /** 保存查询返回的新记录 (序号大于本地已存的), 再查下一批 */
    private void procHisRecd() {
        synchronized (mHisRecdInfo) {
            ClibLnkgHisRecdItem[] items = mHisRecdInfo.mItems;
            mHisRecdInfo.mItems = null;
            if (items == null || items.length == 0) {
                return;
            }
            mHandler.removeCallbacks(mDelayTask);
            int lastIndex = mDBHelper.getLastIndex();
            int maxIndex = lastIndex;
            List<ClibLnkgHisRecdItem> newItems = new ArrayList<>();
            for (ClibLnkgHisRecdItem item : items) {
                if (item != null && item.mIndex > lastIndex) {
                    // 记录归入本社区的表
                    item.mSn = mCmntyId;
                    newItems.add(item);
                    maxIndex = Math.max(maxIndex, item.mIndex);
                }
            }
            if (!newItems.isEmpty() && mDBHelper.saveHisRecdItems(newItems)) {
                mDBHelper.setLastIndex(maxIndex);
                Log.Lnkg.i("add %d lnkg history items of %d, lastIndex = %d.", newItems.size(), mHandle, maxIndex);
            }
        }
        startRealQuery(false);
    }

    @Override
    public boolean startForceQuery() {
        if (!updateHisInfo()) {
            return false;
        }
        if (!mHasAddHook) {
            BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(UE_PROC_NAME);
            if (proc != null) {
                proc.removeEventHook(mHook.name());
                proc.addEventHook(mHook);
                mHasAddHook = true;
            }
        }
        return startRealQuery(true);
    }

    @Override
    public boolean startSingleQuery() {
        return !mHasAddHook && startForceQuery();
    }

    @Override
    public boolean stopQuery() {
        if (mHasAddHook) {
            BaseClibEventProc proc = ShareData.sClibEventDispatcher.findProc(UE_PROC_NAME);
            if (proc != null) {
                proc.removeEventHook(mHook.name());
            }
            mHasAddHook = false;
        }
        mHandler.removeCallbacks(mDelayTask);
        return true;
    }

    @Override
    public List<ClibLnkgHisRecdItem> getAllHisItems() {
        List<ClibLnkgHisRecdItem> items = mDBHelper.queryAllHisItems();
        return items == null ? new ArrayList<ClibLnkgHisRecdItem>(1) : items;
    }

    @Override
    public ClibLnkgHisRecdItem getLastHisItem() {
        return mDBHelper.queryNewestHisItem();
    }

    @Override
    public boolean clearHisItems() {
        return mDBHelper.deleteAll();
    }

    @Override
    public boolean setSaveCount(int count) {
        if (count > 0) {
            mDBHelper.setMaxSaveCount(count);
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
        int lastRead = mDBHelper.getLastReadIndex();
        int count = 0;
        for (ClibLnkgHisRecdItem item : getAllHisItems()) {
            if (item.mIndex > lastRead) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean clearUnReadCount() {
        ClibLnkgHisRecdItem newest = getLastHisItem();
        if (newest != null) {
            mDBHelper.setLastReadIndex(newest.mIndex);
            return true;
        }
        return false;
    }

    private class LnkgHisRecdHook extends ClibEventHook {
        private LnkgHisRecdHook(String name) {
            super(name);
            registerCareEvent(mHandle, 1285, 1286);
        }

        @Override
        public boolean procEvent(int event, int handle, int err) {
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
