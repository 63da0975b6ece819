package com.galmevo.history.data;

/**
 * 旧版 jniUpdateTmGMaxInfo 的应答（已由 {@link ClibTmGMaxV2Info} 代替）
 */
@Deprecated
public class ClibTmGMaxInfo {
    public int mIndexMin;
    public int mIndexMax;
    public byte mType;
}
