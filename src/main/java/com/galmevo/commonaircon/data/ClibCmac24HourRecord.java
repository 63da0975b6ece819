package com.galmevo.commonaircon.data;

/**
 * 24 小时温度记录：从 mBeginHour 起每小时一个温度（摄氏度），由 SDK 填充
 */
public class ClibCmac24HourRecord {
    /** 第一个温度的小时 0-23 */
    public byte mBeginHour;
    /** 每小时的温度，最多 24 个 */
    public byte[] mTemps;

    /**
     * JNI：查询设备最近 24 小时的温度记录
     *
     * @param handle 设备句柄
     * @param call   记录类名
     * @param record 填充的记录
     * @return 0 成功
     */
    public static native int jniQuery24HourRecord(int handle, String call, ClibCmac24HourRecord record);

    public static String[] memberSequence() {
        return new String[]{"mBeginHour", "mTemps"};
    }

    public byte getBeginHour() {
        return mBeginHour;
    }

    public byte[] getTemps() {
        return mTemps;
    }
}
