package com.galmevo.history.data;

/**
 * 旧版 jniUpdateTmGDataInfo 的应答（已由 {@link ClibTmGDataV2Info} 代替）
 */
@Deprecated
public class ClibTmGDataInfo {
    public int mIndex;
    public byte mType;
    public ClibTmGHisRecdItem[] mItems;
}
