/*
 * Holds two private boolean flags with setters and getters. DevRecordData.getRecordExtraData
 * counts the devices where data is true and, separately, those where extraData is true.
 */
package com.galmevo.wukit.dev;

/**
 * 设备按应用类型统计时的数据：data 为是否计入（如在线），extraData 为状态（如灯开着）
 */
public class DevAppliTypeData {
    private boolean mData;
    private boolean mExtraData;

    public void setData(boolean data) {
        mData = data;
    }

    public boolean getData() {
        return mData;
    }

    public void setExtraData(boolean extraData) {
        mExtraData = extraData;
    }

    public boolean getExtraData() {
        return mExtraData;
    }
}
