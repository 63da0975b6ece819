/*
 * Fetches Mcb device history in batches and stores it in the local database. startForceQuery
 * refreshes the device summary, attaches the event hook and sends an index-based query for the
 * records after the local last index. When the hook reports fetched records, procCommRFHisRecd
 * saves the batch, advances the local last index and sends the next query, until the local index
 * reaches the device's current index. Each sent query arms a 10 s delay task whose doDelayTask
 * calls startRealQuery again. Both paths lock on mHisRecdInfo and share mLastQueryIndex,
 * mLastTimestamp and the database helper.
 */
package com.galmevo.history.api.impl;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdInfo;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.data.HisReqQueryType;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * MCB
 * Mcb通用历史记录曲线设备UI实现
 */
public class CommMcbHisRecdUIImpl extends BaseHisRecdUI<ClibMcbHisRecdItem> {

    /**
     * Highest timestamp above 946656000 seen so far, seeded from the last stored record; later
     * records whose timestamp is above the threshold but smaller than this are raised to it.
     */
    private int mLastTimestamp = 0;

    // 每批次查询历史记录的个数
    private static final int DEF_QUERY_COUNT = 3;
    private static final String HIS_RECD_COMM_RF_HOOK_NAME = "history_record_comm_rf_hook_";
    private CommMcbHisRecdHook mMcbHisRecdHook;


    public CommMcbHisRecdUIImpl(int hand) {
        super(hand);
        mHisRecdInfo = new ClibMcbHisRecdInfo();
        mHisRecdInfo.setHandle(hand);
        mHisRecdInfo.setDataType(HisRecdDataType.MCB_COMM);
        setQueryCount(DEF_QUERY_COUNT);
        // 添加c_curve字段
        mCommDevDBHisHelper.addTableColume("c_curve", new byte[0]);

        // Seeds mLastTimestamp from stored data so the clamp in procCommRFHisRecd carries on
        // across new instances.
        ClibMcbHisRecdItem lastRecdItem = getLastHisItem();
        if (null != lastRecdItem) {
            mLastTimestamp = lastRecdItem.mTimeStamp;
        }

        // 添加Hook
        mMcbHisRecdHook = new CommMcbHisRecdHook(getHookName(HIS_RECD_COMM_RF_HOOK_NAME));
    }

    @Override
    protected void doDelayTask() {
        super.doDelayTask();
        // Passes mHasDelayTask as ignoreRepeatReq, so that flag decides whether the same start
        // index may be queried again.
        startRealQuery(mHasDelayTask);
    }

    /**
     * 开始真实的查询任务
     */
    private boolean startRealQuery(boolean ignoreRepeatReq) {
        if (null == mHisRecdInfo) {
            return false;
        }
        synchronized (mHisRecdInfo) {
            // 本地数据库中最后一条历史记录的序号
            int lastIndex = mCommDevDBHisHelper.getLastIndex();
            Log.History.i("Prepare to check query history, lastIndex = %d, Summary = %s", lastIndex, mHisRecdInfo);
            // When maxCount is 0 or less, nothing is queried and false is returned.
            if (mHisRecdInfo.getMaxCount() > 0) {
                // Example: currentIndex 100 and maxCount 30 give the device range 70 to 100. A
                // local index of 120 or of 60 is reset to 70, so the query starts at 71.
                if (lastIndex > mHisRecdInfo.getCurrentIndex()
                        || lastIndex < mHisRecdInfo.getCurrentIndex() - mHisRecdInfo.getMaxCount()) {
                    // 本地序号不在设备保存范围内，重置到设备保存范围的起点
                    lastIndex = mHisRecdInfo.getCurrentIndex() - mHisRecdInfo.getMaxCount();
                    mCommDevDBHisHelper.setLastIndex(lastIndex);
                    Log.History.e("reset The last index to %d.", lastIndex);
                }
                int lastQueryIndex = lastIndex + 1;
                // Sends a query only when records remain and the start index differs from the
                // outstanding query, unless ignoreRepeatReq is set. A local index equal to
                // currentIndex means every record has been fetched, and false is returned.
                if ((mLastQueryIndex != lastQueryIndex || ignoreRepeatReq)
                        && lastIndex < mHisRecdInfo.getCurrentIndex()
                        && lastIndex >= mHisRecdInfo.getCurrentIndex() - mHisRecdInfo.getMaxCount()) {
                    // 以序号为导向查询
                    int cmdResult = KitRs.clibRsMap(HistoryRecordModule.jniCommQueryHistory(mHandle,
                            lastQueryIndex, mMaxQueryCount, HisReqQueryType.INDEX.ordinal()));
                    Log.History.e("send cmd to query history,cmd : %d, ignoreRepeatReq : %s, result : %d.", 
                            lastQueryIndex, ignoreRepeatReq, cmdResult);
                    // If the send fails, mLastQueryIndex is left unchanged and no delay task is
                    // armed.
                    if (cmdResult == 0) {
                        // 命令发送成功，记录查询序号并等待超时
                        mLastQueryIndex = lastQueryIndex;
                        startDelayTask(10000L);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean startSingleQuery() {
        // 未添加Hook时才强制查询
        if (!mHasAddHook) {
            // Once the hook is attached, this returns false without querying.
            return startForceQuery();
        }
        return false;
    }

    @Override
    public boolean startForceQuery() {
        // The summary is refreshed first because startRealQuery reads its current index and max
        // count.
        if (updateHisInfo()) {
            addProcHook(mMcbHisRecdHook);
            // Passing true sends the query even when the same start index is already outstanding.
            return startRealQuery(true);
        }
        return false;
    }

    @Override
    public boolean stopQuery() {
        // The hook is removed first, so hook events stop reaching procEvent.
        removeProcHook(mMcbHisRecdHook.name());
        return super.stopQuery();
    }

    private void procCommRFHisRecd() {
        if (null == mHisRecdInfo) {
            return;
        }
        synchronized (mHisRecdInfo) {
            int lastIndex = mCommDevDBHisHelper.getLastIndex();
            // 查询序号：(本地序号+1)的高16位 | 设备首条记录序号的低16位
            int itemIndex = (mHisRecdInfo.getFirstIndex() & 0xFFFF) | ((lastIndex + 1) & 0xFFFF0000);
            // Only a batch that answers the outstanding query is processed; otherwise the items
            // are not taken and an error is logged.
            if (mLastQueryIndex == itemIndex) {
                ClibMcbHisRecdItem[] items = mHisRecdInfo.takeDevHisItems();
                if (null != items && items.length > 0) {
                    // 取items范围内的值
                    List<ClibMcbHisRecdItem> hisList = new ArrayList<>();
                    // 最终产生的有效items个数
                    int validSize = Math.min(items.length, mHisRecdInfo.getCurrentIndex() - lastIndex);
                    for (int i=0; i<validSize; i++) {
                        ClibMcbHisRecdItem record = items[i];
                        // Indexes are assigned one after another from itemIndex, which ends one
                        // past the last saved record.
                        int index = itemIndex++;
                        record.mIndex = index;
                        // Timestamps at or below 946656000 are kept as they are. Only a timestamp
                        // above 946656000 becomes the new mLastTimestamp below.
                        if (items[i].mTimeStamp > 946656000
                                && items[i].mTimeStamp < mLastTimestamp) {
                            items[i].mTimeStamp = mLastTimestamp;
                            Log.History.e("reset history item timestamp to %d, item : %s",
                                    mLastTimestamp, items[i]);
                        }
                        hisList.add(items[i]);
                        if (items[i].mTimeStamp > 946656000) {
                            mLastTimestamp = items[i].mTimeStamp;
                        }
                    }
                    int maybeLocalIndex = 0;
                    // The new local index is lastIndex plus the saved count. A mismatch with the
                    // advanced itemIndex is only logged, and maybeLocalIndex is stored anyway.
                    if ((maybeLocalIndex = lastIndex + validSize) < itemIndex) {
                        // 设备返回的序号超出本地序号范围
                        Log.History.e("find device response range, validSize : %d, mLastQueryIndex : %d, lastIndex : %d, itemIndex : %d.",
                                validSize, mLastQueryIndex, maybeLocalIndex, itemIndex);
                    }
                    mCommDevDBHisHelper.saveHisRecdItems(hisList);
                    mCommDevDBHisHelper.setLastIndex(maybeLocalIndex);
                    Log.History.w("add new item to local databases,size = %d,lastIndex = %d.",
                            hisList.size(), maybeLocalIndex);

                    // 数据处理完成，继续查询剩余的历史记录
                    startRealQuery(false);
                    return;
                }
            }
            Log.History.e("invalid History，lastIndex = %d, %s: ", lastIndex, mHisRecdInfo);
        }
    }

    /**
     * 通用的Mcb的Hook类
     */
    private class CommMcbHisRecdHook extends ClibEventHook {

        private CommMcbHisRecdHook(String hookName) {
            super(hookName);
            this.registerCareEvent(CommMcbHisRecdUIImpl.this.mHandle, 1285, 1287);
        }

        @Override
        public boolean procEvent(int eventId, int hand, int param) {
            switch (eventId) {
                case 1285:
                    // 检查设备信息和历史记录信息是否有效
                    if (!updateDevInfo()
                            || null == mBaseDev
                            || !mBaseDev.isCareHandle(hand)
                            || !updateHisInfo()) {
                        return false;
                    }

                    // Clears the flag that doDelayTask passes as ignoreRepeatReq, then queries
                    // with the repeat guard on.
                    mHasDelayTask = false;
                    startRealQuery(false);
                    break;

                case 1286:
                    // 检查设备信息和历史记录信息是否有效
                    if (!updateDevInfo()
                            || null == mBaseDev
                            || !mBaseDev.isCareHandle(hand)
                            || !updateHisInfo()) {
                        return false;
                    }

                    // 处理已经获取到的历史记录
                    procCommRFHisRecd();
                    break;

                default:
                    return false;
            }
            return true;
        }
    }
}
