package com.galmevo.history.data;

/**
 * 旧版 jniQueryTmGMax 的请求参数（已由 {@link ClibTmRMaxV2Param} 代替）
 */
@Deprecated
public class ClibTmRMaxParam {
    public int mIndexFrom;
    public int mIndexTo;
    public byte mType;
}
