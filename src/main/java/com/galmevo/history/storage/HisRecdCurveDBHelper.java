/*
 * Keeps one device's ClibTmGHisRecdItem records in the shared local database, selected by sn and
 * optionally by record type. It also keeps a CommHisRecdExtra row whose last read index field
 * holds a read-up-to time in seconds. setLastTimeStamp persists that time, and getUnReadCount
 * counts rows of every type newer than it. Queries order by c_time, then by c_global_index or
 * c_index depending on the method; only the per-type list query trims first, and it trims that
 * type alone.
 */
package com.galmevo.history.storage;

import com.galaxywind.xutils.sqlite.Selector;
import com.galaxywind.xutils.sqlite.WhereBuilder;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 存储历史的帮助类
 */
public final class HisRecdCurveDBHelper {

    private static final int DEF_MAX_SAVE_COUNT = 200;
	// 数据库存储接口
	private IDBStore mDbStoreHelper = null;
    // 本地记录表所属设备sn, 作一个字段放到所有表里
    private long mDevSn = 0;
    // 历史最大保存项数量
    private int mMaxSaveCount = DEF_MAX_SAVE_COUNT;
    // 包含的时间索引
    private CommHisRecdExtra mHisRecdExtra = null;


    /**
     * 构造函数
     *
     * @param devSn
     *            本地记录表所属设备sn
     */
    public HisRecdCurveDBHelper(long devSn) {
        // No argument checks here, so any sn is accepted. A failure while getting the database or
        // loading the extra row becomes an IllegalArgumentException without the inner message.
        try {
            mDevSn = devSn;
            mDbStoreHelper = LocalDBManager.getManager().getDbInterface();
            mHisRecdExtra = takeHisRecdExtra();
        } catch (Exception e) {
            e.printStackTrace();

            throw new IllegalArgumentException("The DataBase create Fail,See Log Details!");
        }
    }


    /**
     * 获取当前的 [HisRecdExtra]
     */
    private CommHisRecdExtra takeHisRecdExtra() {
        Selector selector = Selector.from(CommHisRecdExtra.class).expr("c_sn", "=", mDevSn);
        CommHisRecdExtra timeIndex = mDbStoreHelper.findFirst(selector);
        if (timeIndex == null) {
            timeIndex = new CommHisRecdExtra();
            timeIndex.mSn = mDevSn;
        }
        return timeIndex;
    }

    /** 仅保存 [HisRecdExtra] */
    private boolean saveHisRecdExtra() {
        if(mHisRecdExtra != null) {
            return mDbStoreHelper.saveOrUpdate(mHisRecdExtra);
        }

        return false;
    }

    /**
     * 设置历史记录数据库缓存上限
     * @param count 上限数目
     */
    public void setMaxSaveCount(int count) {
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
     * 获取当前已阅读的UTC时间
     */
    private int getLastTimeStamp() {
        // The read-index field of the extra row holds a time in seconds here; the unread count
        // compares c_time against it.
        return mHisRecdExtra != null ? mHisRecdExtra.mLastReadIndex : 0;
    }

    /** 更新当前已阅读的UTC时间 */
    public void setLastTimeStamp(int timeStamp) {
        if(mHisRecdExtra == null) return;
        mHisRecdExtra.mLastReadIndex = timeStamp;
        saveHisRecdExtra();
    }

    /**
     * 获取当前未阅读项的数目
     */
    public int getUnReadCount() {
        // Counts rows of all types for this sn with c_time strictly after the stored time, so a
        // row stamped exactly at that time counts as read.
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",    "=",    mDevSn)
                .and("c_time",   ">",    getLastTimeStamp());

        return (int) mDbStoreHelper.count(selector);
    }

    /** 保存历史记录项 */
    public boolean saveAllItems(List<ClibTmGHisRecdItem> items) {
        // Returns false when isEmpty reports no items or when the save throws; the exception is
        // printed and not rethrown.
        try {
            if(!SysUtils.Arrays.isEmpty(items)) {
                return mDbStoreHelper.saveOrUpdateAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 查询该设备所有的历史数据
     */
    @SuppressWarnings("unchecked")
    public List<ClibTmGHisRecdItem> queryAllItems() {
        // 先获取筛选条件
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",        "=",    mDevSn      )
                .orderBy("c_time",           true        )
                .orderBy("c_global_index",   true        )
                ;

        // No trim runs and no type filter applies, so rows of every type come back, including ones
        // a per-type query would delete.
        Log.History.v("take all history. sql = %s.", selector.toString());

        List<ClibTmGHisRecdItem> result = mDbStoreHelper.findAll(selector);

        return result;
    }

    /** 根据类型查询历史数据 */
    @SuppressWarnings("unchecked")
    public List<ClibTmGHisRecdItem> queryAllItems(int type) {
        // The trim for this type runs before the read, so the returned list is what survives the
        // count and age cutoffs.
        checkHisItemOverLongAndDelete(type);
        // 先获取筛选条件
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",        "=",                    mDevSn  )
                .and("c_type",       "=",                    type    )
                .orderBy("c_time",                           true    )
                .orderBy("c_global_index",   true    )
        ;
        Log.History.v("take all history by type. sql = %s.", selector.toString());
        List<ClibTmGHisRecdItem> result = mDbStoreHelper.findAll(selector);

        return result;
    }

    /** 查询最新的一项指定类型的历史记录 */
    @SuppressWarnings("unchecked")
    public ClibTmGHisRecdItem queryNewestItem(List<Byte> types) {
        // Ties on c_time are broken by c_index here and in the no-argument overload, but by
        // c_global_index in the single-type overload. The types list fills an IN clause.
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",        "=",                    mDevSn      )
                .and("c_type",       "IN",                   types       )
                .orderBy("c_time",                           true        )
                .orderBy("c_index",                          true        )
        ;
        Log.History.v("take newest history. sql = %s.", selector.toString());

        return mDbStoreHelper.findFirst(selector);
    }

    /** 读取最新的一项历史 */
    @SuppressWarnings("unchecked")
    public ClibTmGHisRecdItem queryNewestItem() {
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",        "=",                    mDevSn      )
                .orderBy("c_time",                           true        )
                .orderBy("c_index",                          true        )
        ;
        Log.History.v("take newest history. sql = %s.", selector.toString());

        return mDbStoreHelper.findFirst(selector);
    }

    /** 读取指定类型的最后一项历史 */
    @SuppressWarnings("unchecked")
    public ClibTmGHisRecdItem queryNewestItem(int type) {
        Selector selector = Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",        "=",                    mDevSn      )
                .and("c_type",       "=",                    type        )
                .orderBy("c_time",                           true        )
                .orderBy("c_global_index",                   true        )
        ;
        Log.History.v("take newest history. sql = %s.", selector.toString());

        return mDbStoreHelper.findFirst(selector);
    }

    /**
     * <br>Description: 删除该设备的所有数据
     */
    public boolean deleteAll() {
        Log.History.e("delete all history items ..................................................");

        // The extra row is deleted from the table, but the in-memory mHisRecdExtra is kept, so a
        // later setLastTimeStamp writes it back. The return value reflects only the item delete.
        deleteSummary();
        return mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class, WhereBuilder.b("c_sn", "=", mDevSn));	// 历史记录
    }

    /** 根据类型删除历史记录 */
    public boolean deleteAll(int type) {
        Log.History.e("delete type[%d] history items ..................................................", type);

        // Touches only rows of this type; the extra row and the stored read time stay.
        WhereBuilder builder = WhereBuilder.b("c_sn",        "=", mDevSn)
                .and("c_type",       "=", type);
        return mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class, builder);	// 历史记录
    }

    /** 删除概要数据 */
    private boolean deleteSummary() {
        // 删除所有概要数据
        return mDbStoreHelper.deleteAll(CommHisRecdExtra.class, WhereBuilder.b("c_sn", "=", mDevSn));
    }
    /**
     * 检测当前类型的历史信息总数，删除超过数量或超过保存时长的项
     */
    private void checkHisItemOverLongAndDelete(int type) {
        // Type 0 skips trimming entirely, so queryAllItems(0) returns every stored row of that
        // type.
        if(type == 0) return;

        long totalCount = mDbStoreHelper.count(Selector.from(ClibTmGHisRecdItem.class)
                .expr("c_sn",    "=",    mDevSn)
                .and("c_type",   "=",    type));
        Log.History.i("The table has %d items now.maxSaveCount : %d.", totalCount, mMaxSaveCount);

        // 0条就跳过
        if(totalCount > 0) {
            // Stays 0 while the count is within the cap, so then the age cutoff alone decides
            // below.
            int lastTime = 0;
            // 检测数量是否过大, 如果数量过大，则记录时间戳, 删除更早的项
            if(totalCount > mMaxSaveCount) {
                // With a cap of 200 and 250 rows, the row at offset 200 in c_time order gives the
                // count cutoff through its timestamp.
                ClibTmGHisRecdItem item = mDbStoreHelper.findFirst(Selector.from(ClibTmGHisRecdItem.class)
                        .expr("c_sn",    "=",    mDevSn)
                        .and("c_type",   "=",    type)
                        .orderBy("c_time", true)
                        .offset(mMaxSaveCount));

                if(item != null) {
                    lastTime = item.mTimeStamp;
                }
            }

            // 按历史保存时长计算的截止时间
            int tempLastTime = getTimeStamp();

            // The later of the two cutoffs wins: a count cutoff of 5000 and an age cutoff of 4000
            // give 5000. Only rows with c_time strictly below it are deleted. Rows sharing the
            // boundary time stay, so the count may remain above the cap.
            lastTime = tempLastTime > lastTime ? tempLastTime : lastTime;

            mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class, WhereBuilder.b("c_sn", "=", mDevSn)
                    .and("c_type", "=", type)
                    .and("c_time", "<", lastTime));
            Log.History.w("delete over count items.The timestamp of [%d] is %d.", mDevSn, lastTime);
        }
    }

    /**
     * 获取历史保存时长的截止时间戳
     */
	private int getTimeStamp() {
		// Same formula as the age cutoff in CommDevDBHisHelper: now in seconds minus the term in
		// days times 86400.
		return (int)(System.currentTimeMillis() / 1000L - ShareData
				.sAppConfigHelper.getHistoryRecordTerm()
				* 86400);
	}
}
