/*
 * Holds the device handle and the history data type shared by the summary structures that the
 * native side fills.
 */
package com.galmevo.history.api;

import com.galmevo.history.data.HisRecdDataType;

/**
 * 历史记录概要信息基类，由 jniUpdateHisRecdInfo 填充
 */
public abstract class BaseHisRecdInfo {
    /** 设备句柄 */
    protected int mHandle;
    /** 历史记录数据类型 */
    protected HisRecdDataType mDataType = HisRecdDataType.MCB_COMM;

    public int getHandle() {
        return mHandle;
    }

    public void setHandle(int handle) {
        mHandle = handle;
    }

    public HisRecdDataType getDataType() {
        return mDataType;
    }

    public void setDataType(HisRecdDataType dataType) {
        // A null argument is ignored, so the type stays MCB_COMM or the last non-null value.
        if (dataType != null) {
            mDataType = dataType;
        }
    }
}
