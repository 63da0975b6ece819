/*
 * Pulls history records for one device handle from native code into a local database, one record
 * type at a time. A query starts with a request for the device's index range (`startRealQuery`);
 * the reply event runs `procTmGMaxInfo`, which asks for the next batch of records, and the batch
 * reply runs `procTmGDataInfo`, which saves them and asks for the range again, so the two handlers
 * loop until the type is caught up. `selectQueryType` then moves on to the next queued type. The
 * queue (`mQueryTypes`), the current type and the index cursors are shared between callers and the
 * event hook, with the queue's monitor guarding type changes.
 */
package com.galmevo.history.api.impl;

import android.support.annotation.NonNull;

import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.BaseHisRecdTmGCurveUI;
import com.galmevo.history.data.ClibHisRecdCurveItem;
import com.galmevo.history.data.ClibTmGDataV2Info;
import com.galmevo.history.data.ClibTmGHisRecdInfo;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.history.data.ClibTmGMaxV2Info;
import com.galmevo.history.data.ClibTmRDataV2Param;
import com.galmevo.history.data.ClibTmRMaxV2Param;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.history.storage.HisRecdCurveDBHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TmGMcbHisRecdUIV2Impl extends BaseHisRecdTmGCurveUI {
	/** 最多连续查询空的次数 */
	private static final int MAX_QUERY_EMPTY_COUNT = 5;
	/**
	 * `getHookName` appends the handle to this prefix, so each handle gets its own hook name.
	 */
	private static final String HIS_RECD_TMG_V2_MCB_HOOK_NAME = "history_record_tmg_v2_mcb_hook_";

	private ClibTmGHisRecdInfo mTmGHisRecdInfo = new ClibTmGHisRecdInfo();

	private ClibTmRMaxV2Param mTmRMaxV2Param = new ClibTmRMaxV2Param();
	private ClibTmGMaxV2Info mTmGMaxV2Info = new ClibTmGMaxV2Info();
	private ClibTmRDataV2Param mTmRDataV2Param = new ClibTmRDataV2Param();
	private ClibTmGDataV2Info mTmGDataV2Info = new ClibTmGDataV2Info();

	/**
	 * Records already stored, loaded in the constructor and grown after each save, used to drop
	 * duplicates from a reply by item equality.
	 */
	private Set<ClibTmGHisRecdItem> mDataSource = new HashSet<>();

	private HisRecdCurveDBHelper mDBHisHelper = null;
	/** 上一次成功保存的索引 */
	private long mLastIndex = 0L;

	private boolean mHasAddHook = false;
	private TmGMcbV2HisRecdHook mTmGMcbV2HisRecdHook;

	/**
	 * Zero means no type is being queried; it is read outside the lock by `startRealQuery` and the
	 * handlers.
	 */
	private volatile byte mCurHandleType = 0;
	/**
	 * Types still waiting to be queried; the current type stays at the head until it is handled.
	 */
	private final LinkedList<Byte> mQueryTypes = new LinkedList<>();

	/** 最多保存的历史记录总数 */
	private int mMaxSaveCount;
	/** 每次查询的条数 */
	private int mMaxQueryCount = 10;

	//最后一次查询的索引
	private long mLastQueryIndex = 0L;

	/**
	 * Counts consecutive replies that brought only records already stored.
	 */
	private int mQueryEmptyCount = 0;

	public TmGMcbHisRecdUIV2Impl(int handle) {
		super(handle);
		// `updateDevInfo` fills `mBaseDev` and `mTmGHisRecdDev`, which the following lines and
		// every query rely on.
		if(!updateDevInfo())
			throw new IllegalArgumentException("The handle is invalid,not find Dev Or HistoryRecordDev.handle = " + handle);
		mDBHisHelper = new HisRecdCurveDBHelper(mBaseDev.getSn());
		mTmGHisRecdInfo.setDataType(HisRecdDataType.MACBEE_V4);
		mTmGHisRecdInfo.setHandle(handle);

		mMaxSaveCount = mDBHisHelper.getMaxSaveCount();

		List<ClibTmGHisRecdItem> items = mDBHisHelper.queryAllItems();
		if(!SysUtils.Arrays.isEmpty(items)){
			mDataSource.addAll(items);
		}

		mTmGMcbV2HisRecdHook = new TmGMcbV2HisRecdHook(getHookName(HIS_RECD_TMG_V2_MCB_HOOK_NAME));
	}

	private void addAllSupportTypes(){
		synchronized (mQueryTypes) {
			mQueryTypes.clear();
			mQueryTypes.addAll(SysUtils.Arrays.asList(mTmGHisRecdDev.getSupportItemTypes()));
			mCurHandleType = 0;
			selectQueryType();
		}
	}

	@Override
	public boolean startForceQuery() {
		// The first start queues every supported type and registers the hook; later calls only
		// send a new range request for the current type.
		if(!mHasAddHook){
			addAllSupportTypes();
			addProcHook(mTmGMcbV2HisRecdHook);
		}
		return startRealQuery();
	}

	@Override
	public void setFirstQueryHisType(byte type) {
		super.setFirstQueryHisType(type);
		synchronized (mQueryTypes){
			// Type 0 means no type and is never queued, and a type already in the queue is not
			// added twice.
			if(type != 0 && !mQueryTypes.contains(type)){
				mQueryTypes.addLast(type);
				Log.History.w("set first query type = %d, queryTypes = %s.", type, mQueryTypes);
			}
		}
	}

	@Override
	public boolean startSingleQuery() {
		if(!mHasAddHook){
			return startForceQuery();
		}else if(mFirstQueryType != 0 && mCurHandleType == 0){
			selectQueryType();
			startRealQuery();
		}
		return false;
	}

	@Override
	public List<ClibTmGHisRecdItem> getAllHisItems(int type) {
		List<ClibTmGHisRecdItem> items = mDBHisHelper.queryAllItems(type);
		return items == null ? new ArrayList<>(1) : items;
	}

	@Override
	public boolean stopQuery() {
		removeProcHook(mTmGMcbV2HisRecdHook.name());
		synchronized (mQueryTypes) {
			mCurHandleType = 0;
			mFirstQueryType = 0;
			mQueryTypes.clear();
		}
		return true;
	}

	@Override
	public boolean clearHisItems(int type) {
		return mDBHisHelper.deleteAll(type);
	}

	@Override
	public List<ClibTmGHisRecdItem> getAllHisItems() {
		List<ClibTmGHisRecdItem> items = mDBHisHelper.queryAllItems();
		return items == null ? new ArrayList<>(1) : items;
	}

	@Override
	public boolean clearHisItems() {
		return mDBHisHelper.deleteAll();
	}

	@Override
	public ClibTmGHisRecdItem getLastHisItem(int type) {
		return mDBHisHelper.queryNewestItem(type);
	}

	@Override
	public boolean setSaveCount(int count) {
		// A count of zero or less is rejected, leaving both the database limit and `mMaxSaveCount`
		// unchanged.
		if(count > 0){
			mDBHisHelper.setMaxSaveCount(count);
			mMaxSaveCount = count;
			return true;
		}
		return false;
	}

	@Override
	public boolean setQueryCount(int count) {
		if(count > 0){
			mMaxQueryCount = count;
			return true;
		}
		return false;
	}

	@Override
	public ClibTmGHisRecdItem getLastHisItem() {
		byte[] types = mTmGHisRecdDev.getFilterItemTypes();
		ClibTmGHisRecdItem hisItem = null;
		// An empty filter, or one that contains 0, means all types.
		if(SysUtils.Arrays.isEmpty(types) || SysUtils.Arrays.asList(types).contains((byte)0)){
			hisItem = mDBHisHelper.queryNewestItem();
		}else{
			hisItem = mDBHisHelper.queryNewestItem(SysUtils.Arrays.asList(types));
		}
		return hisItem;
	}

	@Override
	public int getUnReadCount() {
		return mDBHisHelper.getUnReadCount();
	}

	@Override
	public boolean clearUnReadCount() {
		// Marks everything up to the newest record as read by storing its timestamp. With an empty
		// database it returns false.
		ClibTmGHisRecdItem newestItem = mDBHisHelper.queryNewestItem();
		if(newestItem != null){
			mDBHisHelper.setLastTimeStamp(newestItem.mTimeStamp);
			return true;
		}
		return false;
	}

	private void buildTmRDataV2Param(int reqCount, long index){
		mTmRDataV2Param.mDir = 1;
		mTmRDataV2Param.mIndex = index;
		mTmRDataV2Param.mReqCount = reqCount;
		mTmRDataV2Param.mResetCount = mTmGHisRecdDev.getResetNum();
		mTmRDataV2Param.mType = new byte[]{mCurHandleType};
	}

	private void buildTmRMaxV2Param(long lastIndex){
		mTmRMaxV2Param.mIndexFrom = lastIndex;
		mTmRMaxV2Param.mIndexTo = 0L;
		mTmRMaxV2Param.mResetCount = mTmGHisRecdDev.getResetNum();
		mTmRMaxV2Param.mType = new byte[]{mCurHandleType};
	}

	/**
	 * With no current type, this picks the head of the queue, or `mFirstQueryType` moved to the
	 * front, and resets the cursors from that type's newest stored record. With a current type, it
	 * removes that type and recurses once with 0 to pick the next one.
	 */
	private void selectQueryType() {
		synchronized (mQueryTypes){
			if(mQueryTypes.isEmpty()){
				mCurHandleType = 0;
				Log.History.i("There is not query type.");
				return;
			}
			Log.History.d("mCurHandleType = %d, mFirstQueryType = %d.", mCurHandleType, mFirstQueryType);
			if (mCurHandleType == 0) {
				if(mFirstQueryType != 0 && mQueryTypes.contains(mFirstQueryType)){
					// The cast to Byte makes this `remove(Object)`, removing the value rather than
					// the element at that position.
					mQueryTypes.remove((Byte)mFirstQueryType);
					mQueryTypes.addFirst(mFirstQueryType);
				}
				mCurHandleType = mQueryTypes.get(0);
				ClibTmGHisRecdItem newestItem = mDBHisHelper.queryNewestItem(mCurHandleType);
				mLastIndex = newestItem != null ? newestItem.mGlobalIndex : 0L;
				// One below `mLastIndex`, so a data reply is not matched to this type until a real
				// request sets the cursor.
				mLastQueryIndex = mLastIndex - 1L;
				mQueryEmptyCount = 0;
				mFirstQueryType = 0;
				Log.History.w("select the newest query type = %d, mLastIndex = %d.", mCurHandleType, mLastIndex);
			}else{
				removeHandledType(mCurHandleType);
				mCurHandleType = 0;
				selectQueryType();
			}
		}
	}

	private void removeHandledType(byte handledType) {
		synchronized (mQueryTypes){
			if(mQueryTypes.isEmpty())
				return;
			Iterator<Byte> iterator = mQueryTypes.iterator();
			while(iterator.hasNext()){
				// The Byte is unboxed, so values are compared, and every copy of the type is
				// removed.
				if(iterator.next() == handledType){
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Only sends the range request; the reply arrives later as event 2407. True means the native
	 * call was accepted.
	 */
	private boolean startRealQuery() {
		if(mCurHandleType != 0) {
			buildTmRMaxV2Param(mLastIndex);
			Log.Tools.i("startRealQuery %s.", mTmRMaxV2Param);

			int code = HistoryRecordModule.jniQueryTmGMaxV2(mHandle, JniUtil.toJniClassName(ClibTmRMaxV2Param.class), mTmRMaxV2Param);
			return KitRs.clibRsMap(code) == 0;
		}
		return false;
	}

	private void procTmGMaxInfo(){
		// A reply for another type is ignored.
		if(mTmGMaxV2Info.containType(mCurHandleType)){
			// Stored records already reach the device's newest index, so this type is done and the
			// next one is started.
			if(mLastIndex >= mTmGMaxV2Info.mIndexMax){
				selectQueryType();
				startRealQuery();
			}else{
				// Indices below the device's minimum cannot be read, so reading resumes at
				// `mIndexMin`.
				if(mLastIndex < mTmGMaxV2Info.mIndexMin){
					mLastIndex = mTmGMaxV2Info.mIndexMin - 1;
					Log.History.e("Modify lastIndex to min index : %d.", mLastIndex);
				}
				// 索引差超过最多保存数时, 只查询最近可保存的部分
				if(mTmGMaxV2Info.mIndexMax - mLastIndex > mMaxSaveCount){
					// Keeps only the newest mMaxSaveCount indices within reach. For example, with
					// mIndexMax 100 and mMaxSaveCount 20, mLastIndex becomes 80, so reading
					// resumes at 81.
					mLastIndex = mTmGMaxV2Info.mIndexMax - mMaxSaveCount;
					Log.History.e("Modify lastIndex to min save index : %d.", mLastIndex);
				}
				// The batch is capped by `mMaxQueryCount`. For example, with `mIndexMax` 100,
				// `mLastIndex` 95 and a cap of 10, the offset is 5, so 5 records are requested
				// from index 96.
				long offset = mTmGMaxV2Info.mIndexMax - mLastIndex;
				offset = offset > mMaxQueryCount ? mMaxQueryCount : offset;

				buildTmRDataV2Param((int) offset, mLastIndex + 1);
				Log.History.i("procTmGMaxInfo %s.", mTmRDataV2Param);

				HistoryRecordModule.jniQueryTmGDataV2(mHandle, JniUtil.toJniClassName(ClibTmRDataV2Param.class), mTmRDataV2Param);
				// `procTmGDataInfo` accepts only a reply whose start index equals this value.
				mLastQueryIndex = mLastIndex + 1;
			}
		}
	}

	private void procTmGDataInfo() {
		// Stale replies, replies for another type and empty replies are dropped without asking for
		// more.
		if (mTmGDataV2Info.mIndex == mLastQueryIndex && mTmGDataV2Info.containType(mCurHandleType)
				&& !SysUtils.Arrays.isEmpty(mTmGDataV2Info.mItems)) {
			List<ClibTmGHisRecdItem> cacheItems = new ArrayList<>();
			for(ClibTmGHisRecdItem item : mTmGDataV2Info.mItems){
				if(!mDataSource.contains(item)){
					cacheItems.add(item);
				}
			}

			if(!SysUtils.Arrays.isEmpty(cacheItems)){
				// Items are added to the cache only when the database save succeeds, so failed
				// items are offered again by a later reply.
				if(mDBHisHelper.saveAllItems(cacheItems)){
					mDataSource.addAll(cacheItems);
				}
				// The cursor moves to the newest stored index rather than the end of the batch, so
				// gaps are requested again.
				ClibTmGHisRecdItem newestItem = mDBHisHelper.queryNewestItem(mCurHandleType);
				if(newestItem != null){
					mLastIndex = newestItem.mGlobalIndex;
					mLastQueryIndex = mLastIndex - 1L;
				}
				mQueryEmptyCount = 0;
			}else{
				++mQueryEmptyCount;
			}
			// After 5 replies in a row that held only known records, the cursor skips one index
			// and the range is requested again instead of reading the same batch.
			if(mQueryEmptyCount >= MAX_QUERY_EMPTY_COUNT){
				++mLastIndex;
				startRealQuery();
				Log.History.e("query the type[%d] over max count, lastIndex[%d]: %s", mCurHandleType, mLastIndex, mQueryTypes);
			} else {
				// Asks for the next batch, or moves to the next type when caught up.
				procTmGMaxInfo();
			}
		}
	}

	private boolean updateSummaryV2Info(){
		int code = HistoryRecordModule.jniUpdateHisRecdCurve(mHandle, mTmGHisRecdInfo);
		return code == 0;
	}

	private boolean updateTmGDataV2Info(){
		// 更新前先清除之前的内容
		mTmGDataV2Info.mItems = null;
		int code = HistoryRecordModule.jniUpdateTmGDataV2Info(mHandle, JniUtil.toJniClassName(ClibTmGDataV2Info.class), mTmGDataV2Info);
		Log.History.i("updateTmGDataV2Info %s.", mTmGDataV2Info);
		return KitRs.clibRsMap(code) == 0;
	}

	private boolean updateTmGMaxV2Info(){
		int code = HistoryRecordModule.jniUpdateTmGMaxV2Info(mHandle, JniUtil.toJniClassName(ClibTmGMaxV2Info.class), mTmGMaxV2Info);
		Log.History.i("updateTmGMaxV2Info %s.", mTmGMaxV2Info);
		return KitRs.clibRsMap(code) == 0;
	}

	private String getHookName(String name){
		return name + mHandle;
	}

	private boolean addProcHook(@NonNull ClibEventHook clibProc){
		if(!mHasAddHook){
			// Hooks run on the dispatcher's `"wukit_ue_proc_thread"` proc. When that proc is
			// absent, nothing is registered and `mHasAddHook` stays false.
			BaseClibEventProc ueThreadProc = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
			if(ueThreadProc != null){
				// Removing by name first keeps a single hook with this name on the proc.
				ueThreadProc.removeEventHook(clibProc.name());
				ueThreadProc.addEventHook(clibProc);
				return mHasAddHook = true;
			}
		}
		return false;
	}

	private boolean removeProcHook(@NonNull String procName){
		if(mHasAddHook){
			BaseClibEventProc ueThreadProc = ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
			if(ueThreadProc != null){
				ueThreadProc.removeEventHook(procName);
				mHasAddHook = false;
				return true;
			}
		}
		return false;
	}

	private class TmGMcbV2HisRecdHook extends ClibEventHook {
		private TmGMcbV2HisRecdHook(String name) {
			super(name);
			// Subscribes this handle to the summary event and to the range and data reply events
			// handled below.
			registerCareEvent(mHandle, 1294, 1295);
			registerCareEvent(mHandle, 2407, 2411);
		}

		@Override
		public boolean procEvent(int event, int handle, int arg1) {
			boolean procSuccess = true;
			switch (event) {
				case 1294: {
					// Events 1294, 2407 and 2409 are handled only while the device is known and
					// cares about this handle. Otherwise the event is reported as not processed.
					if (updateDevInfo() && mBaseDev != null && mBaseDev.isCareHandle(mHandle)) {
						if (updateSummaryV2Info()) {
							ClibHisRecdCurveItem[] items = mTmGHisRecdInfo.mCurveItems;
							// `arg1` selects a curve item and must be at least 1 and inside the
							// array. Index 0 is never used.
							if (!SysUtils.Arrays.isEmpty(items) && arg1 > 0 && arg1 < items.length
								&& items[arg1] != null && items[arg1].isValid() && items[arg1].isQueryFromServer()) {
								ClibHisRecdCurveItem curveItem = items[arg1];
								ClibTmGHisRecdItem newestItem = mDBHisHelper.queryNewestItem(curveItem.mType);
								// A type is queued when its stored items (none: index 0) lag the
								// server index, so its first record is read too.
								if((newestItem != null ? newestItem.mGlobalIndex : 0L) < curveItem.mCurrentIndex){
									synchronized (mQueryTypes){
										// Adding a type while another is being queried only queues
										// it; selection happens only when nothing is current.
										mQueryTypes.add((byte) curveItem.mType);
										if(mCurHandleType == 0){
											selectQueryType();
										}
									}
									startRealQuery();
								}

								// Both this break and the return below report success, even when
								// nothing was queued.
								break;
							}
						}
						return procSuccess;
					}
					procSuccess = false;
				}
				break;
				case 2407: {
					if (updateDevInfo() && mBaseDev != null && mBaseDev.isCareHandle(mHandle) && updateTmGMaxV2Info()) {
						procTmGMaxInfo();
					} else {
						procSuccess = false;
					}
				}
				break;
				case 2409: {
					if (updateDevInfo() && mBaseDev != null && mBaseDev.isCareHandle(mHandle) && updateTmGDataV2Info()) {
						procTmGDataInfo();
					} else {
						procSuccess = false;
					}
				}
				break;
				// The other subscribed events are not handled here and return false.
				default:
					procSuccess = false;
					break;
			}
			return procSuccess;
		}
	}

}
