package com.galmevo.history.storage;

/**
 * 一个设备历史记录的额外信息（每个 sn 一行）：本地已存的最大记录序号和已读位置
 */
public class CommHisRecdExtra {
    /** 数据库主键 */
    public int mId;
    /** 设备 sn */
    public long mSn;
    /** 本地已存的最大记录序号 */
    public int mLastIndex;
    /** 已读位置（序号，曲线记录为 UTC 秒） */
    public int mLastReadIndex;
}
