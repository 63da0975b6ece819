package com.galmevo.history.data;

/**
 * 旧版 jniQueryTmGData 的请求参数（已由 {@link ClibTmRDataV2Param} 代替）
 */
@Deprecated
public class ClibTmRDataParam {
    public byte mDir;
    public int mIndex;
    public int mReqCount;
    public byte mType;
}
