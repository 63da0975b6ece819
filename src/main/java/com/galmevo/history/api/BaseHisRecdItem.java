/*
 * Holds the fields every history record shares, filled by the native side and stored as one local
 * database row per record, with the timestamp mapped to the c_time column.
 */
package com.galmevo.history.api;

import com.galaxywind.xutils.db.annotation.Column;

/**
 * 历史记录项基类：SDK 填充的一条记录，同时是本地数据库的一行（表名为类名，c_sn 为所属设备 sn）
 */
public abstract class BaseHisRecdItem {
    /** 记录来自设备保存的历史记录集（而不是实时推送） */
    public static final byte SOURCE_HISTORY_SET = 1;

    /** 数据库主键 */
    public int mId;
    /** 所属设备 sn */
    public long mSn;
    /** 设备上的记录序号 */
    public int mIndex;
    /** 记录时间，UTC 秒 */
    @Column(column = "c_time")
    public int mTimeStamp;
    /** 记录类型 */
    public int mType;
    /** 记录值 */
    public int mValue;
    /** 记录是否有效 */
    public boolean mValid;
    /** 记录来源 */
    public byte mSourceType;

    /**
     * 是否来自设备的历史记录集
     */
    public boolean isFromHistorySet() {
        // True only when the source byte equals 1; any other value, including the default 0,
        // counts as not from the history set.
        return mSourceType == SOURCE_HISTORY_SET;
    }

    @Override
    public String toString() {
        // Omits mId and mSourceType, so two rows that differ only in those print the same.
        return getClass().getSimpleName() + "{sn=" + mSn + ", index=" + mIndex + ", time=" + mTimeStamp
                + ", type=" + mType + ", value=" + mValue + ", valid=" + mValid + "}";
    }
}
