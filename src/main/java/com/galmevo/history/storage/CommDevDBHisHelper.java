/*
 * Stores and trims one device's history records in the shared local database, using a record class
 * the caller chooses and keying rows by the device sn in column c_sn. Alongside the records it
 * keeps one CommHisRecdExtra row per sn, loaded at construction and held in memory. Each setter
 * writes its last index or last read index back to that row. Reads of the full list first trim the
 * table by count and by age, then return valid rows in c_index order; the newest-item query skips
 * the trim.
 */
package com.galmevo.history.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.tools.Log;

import java.util.Arrays;
import java.util.List;

public final class CommDevDBHisHelper<T extends BaseHisRecdItem> {

    /**
     * Default cap on rows kept per device; setMaxSaveCount can replace it.
     */
    private static final int DEF_MAX_SAVE_COUNT = 200;
    // 数据库存储接口
    private IDBStore mDbStoreHelper = null;
    // 历史纪录项类
    private Class<T> mHisItemClazz = null;
    // 本地记录表所属设备sn, 作一个字段放到所有表里
    private long mDevSn = 0;
    // 历史最大保存项数量
    private int mMaxSaveCount = DEF_MAX_SAVE_COUNT;
    // 包含的记录索引
    private CommHisRecdExtra mHisRecdExtra = null;

    /**
     * 构造函数
     *
     * @param context
     *            操作上下文类
     * @param cls
     *            本地记录项的存储类
     *
     * @param devSn
     *            本地记录表所属设备sn
     */
    public CommDevDBHisHelper(@NonNull Context context, @NonNull Class<T> cls, long devSn) {
        // The argument checks throw inside the try, so bad arguments and database failures alike
        // surface as an IllegalArgumentException carrying the inner message. The context is
        // checked but not kept.
        try {
            if(context == null || cls == null || devSn <= 0) {
                throw new IllegalArgumentException("some argument is invalid.please check!");
            }

            mHisItemClazz = cls;
            mDevSn = devSn;
            mDbStoreHelper = LocalDBManager.getManager().getDbInterface();
            // Needs mDevSn and mDbStoreHelper set first, since the lookup filters on the sn.
            mHisRecdExtra = takeHisRecdExtra();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("The DataBase create Fail,See Log Details! msg = " + e.getMessage());
        }
    }

    /**
     * 添加新列
     *
     * @param columnName
     *            列名
     * @param defaultValue
     *            默认值
     * @return 是否成功
     */
    public boolean addTableColume(String columnName, Object defaultValue) {
        return mDbStoreHelper.addColumn(this.mHisItemClazz, columnName, defaultValue);
    }


    /**
     * 获取当前的 [HisRecdExtra]
     */
    private CommHisRecdExtra takeHisRecdExtra() {
        // Returns the stored row for this sn, or a new unsaved one with only the sn set; that new
        // row reaches the database only when saveHisRecdExtra runs.
        Selector selector = Selector.from(CommHisRecdExtra.class).expr("c_sn", "=", mDevSn);
        CommHisRecdExtra timeIndex = mDbStoreHelper.findFirst(selector);
        if (timeIndex == null) {
            timeIndex = new CommHisRecdExtra();
            timeIndex.mSn = mDevSn;
        }
        return timeIndex;
    }

    /**
     * 获取最近一次读取记录的index
     */
    public int getLastReadIndex() {
        return mHisRecdExtra != null ? mHisRecdExtra.mLastReadIndex : 0;
    }

    /**
     * 设置最近一次读取记录的index
     */
    public void setLastReadIndex(int index) {
        if(mHisRecdExtra == null) return;
        mHisRecdExtra.mLastReadIndex = index;
        saveHisRecdExtra(); // 保存数据
    }

    /**
     * 保存历史记录项
     *
     * @param items
     *            已更新或者新增的列表
     * @return 是否操作成功
     */
    public boolean saveHisRecdItems(List<T> items) {
        return mDbStoreHelper.saveOrUpdateAll(items);
    }

    /**
     * 保存历史记录项
     *
     * @param items
     *            已更新或者新增的列表
     * @return 是否操作成功
     */
    public boolean saveHisRecdItems(T... items) {
        // Null or empty input returns false without touching the database; otherwise the array is
        // wrapped as a list and saved in one call.
        if(items == null || items.length == 0) {
            return false;
        }

        return saveHisRecdItems(Arrays.asList(items));
    }

    /** 仅保存 [HisRecdExtra] */
    public boolean saveHisRecdExtra() {
        if(mHisRecdExtra != null) {
            return mDbStoreHelper.saveOrUpdate(mHisRecdExtra);
        }

        return false;
    }

    /** 查询所有有效的历史数据 */
    public List<T> queryAllHisItems() {
        // Trimming runs before the select, so rows over the count or age limits are deleted from
        // the table, not just left out of the result.
        checkHisItemOverLongAndDelete();
        // 先获取筛选条件
        Selector selector = getCommHisItemSelector();
        Log.History.i("take all history. sql = %s.", selector.toString());

        List<T> result = mDbStoreHelper.findAll(selector);
        return result;
    }

    /**
     * 设置历史记录数据库缓存上限
     * @param count
     *            上限数目
     */
    public void setMaxSaveCount(int count) {
        // Zero or negative counts are ignored and the previous cap stays.
        if(count > 0) {
            mMaxSaveCount = count;
        }
    }

    /**
     * 获取历史记录数据库缓存上限值
     */
    public int getMaxSaveCount() {
        return mMaxSaveCount;
    }

    /**
     * 读取最新的一项历史
     */
    public T queryNewestHisItem() {
        // 先获取筛选条件
        Selector selector = getCommHisItemSelector();
        Log.History.i("take newest history. sql = %s.", selector.toString());

        // No trim runs here, so the result can be a row that the next full query would delete.
        return mDbStoreHelper.findFirst(selector);
    }

    /**
     * 获取最近一次的记录索引
     */
    public int getLastIndex() {
        return mHisRecdExtra != null ? mHisRecdExtra.mLastIndex : 0;
    }

    /**
     * 设置最近的记录索引
     *
     * @param lastIndex
     *            最新的记录索引
     */
    public void setLastIndex(int lastIndex) {
        if(mHisRecdExtra == null) return;
        mHisRecdExtra.mLastIndex = lastIndex;
        saveHisRecdExtra();
    }

    /**
     * <br>Description: 删除该设备的所有数据
     */
    public boolean deleteAll() {
        // Returns only the result of deleting the records. The in-memory extra is reloaded, so it
        // starts again from a new one with only the sn set.
        mDbStoreHelper.deleteAll(CommHisRecdExtra.class, WhereBuilder.b("c_sn", "=", Long.valueOf(mDevSn)));			// 额外信息
        boolean result = mDbStoreHelper.deleteAll(mHisItemClazz, WhereBuilder.b("c_sn", "=", Long.valueOf(mDevSn)));	// 历史记录
        mHisRecdExtra = takeHisRecdExtra();
        return result;
    }

    /**
     * 历史类信息筛选条件
     */
    private Selector getCommHisItemSelector() {
        // Only rows marked valid come back, while the trim counts every row of the sn, so invalid
        // rows still use up the cap.
        return Selector.from(mHisItemClazz)
                .expr("c_sn",    "=",    mDevSn      )
                .and("c_valid",  "=",    true        )
                .orderBy("c_index",  true);
    }

    /**
     * 检测当前的历史信息总数，如果超过了数量，删除多出的项；并删除超过保存时长的项
     */
    private void checkHisItemOverLongAndDelete() {
        long totalCount = mDbStoreHelper.count(Selector.from(mHisItemClazz)
                .expr("c_sn", "=", mDevSn));
        Log.History.i("The table has %d items now.maxSaveCount : %d.", totalCount, mMaxSaveCount);

        // 检测数量是否过大, 如果数量过大，则删除多出的几项
        if(totalCount > mMaxSaveCount) {
            // With a limit of 200, the row at offset 200 in newest-first order marks the boundary.
            // Rows with this c_index or a smaller one are removed.
            T item = mDbStoreHelper.findFirst(Selector.from(mHisItemClazz)
                    .expr("c_sn", "=", mDevSn)
                    .orderBy("c_index", true)
                    .offset(mMaxSaveCount));
            // Worked numbers: 205 rows and a cap of 200 put the boundary at the 201st newest row.
            // Deleting it and every row with a smaller c_index leaves 200 when indexes are
            // distinct.
            mDbStoreHelper.deleteAll(mHisItemClazz, WhereBuilder.b("c_sn", "=", Long.valueOf(mDevSn))
                    .and("c_index", "<=", item.mIndex));
            Log.History.w("delete over count items.The index of [%d] is %d.", mDevSn, item.mIndex);
        }

        // 检测是否超过保存时长, 如果有超过的就删除
        // 根据配置接口获取历史保存的记录时长
        int lastTime = getLastTimeStamp();
        // Age trim: with a term of 30 days the cutoff is 2592000 seconds before now. Rows with
        // c_time at or below 946656000 fall outside this delete and stay.
        mDbStoreHelper.deleteAll(mHisItemClazz, WhereBuilder.b("c_sn", "=", Long.valueOf(mDevSn))
                .and("c_time", "<", lastTime).and("c_time", ">", 946656000));
        Log.History.w("delete over time items.The last time of [%d] is %d.", mDevSn, lastTime);
    }

    /**
     * 获取历史保存时长的截止时间戳
     */
	private int getLastTimeStamp() {
		// Current time in seconds minus the configured term in days times 86400, cast to int for
		// the c_time comparison.
		return (int)(System.currentTimeMillis() / 1000L - ShareData
				.sAppConfigHelper.getHistoryRecordTerm()
				* 86400);
	}
}
