/*
 * Normal status of the companion, filled natively: room readings, battery, IR state and the
 * matched code. It exposes its field names for the native copy and provides a clone.
 */
package com.galmevo.mnwk.data;

/**
 * 悟空的常规状态：室温、湿度、电量、红外数据状态和匹配的编码，由 SDK 填充
 */
public class ClibMcbWkNormalStat implements Cloneable {
    /** 室温 */
    public byte mRoomTemp;
    /** 室内湿度，不支持时为 -1 */
    public byte mRoomHum;
    /** 电量百分比 */
    public byte mBattery;
    /** 是否在充电 */
    public boolean mCharging;
    /** 红外数据是否还在获取（无效） */
    public boolean mIrInvalid;
    /** 匹配到的红外编码 id，0 为未匹配 */
    public int mIrId;
    /** 自动检测空调开关是否失败 */
    public boolean mAutoCheckFailed;

    public static String[] memberSequence() {
        // The strings must match the declared field names exactly.
        return new String[]{"mRoomTemp", "mRoomHum", "mBattery", "mCharging", "mIrInvalid", "mIrId",
                "mAutoCheckFailed"};
    }

    @Override
    public ClibMcbWkNormalStat clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow clone is a full copy.
        return (ClibMcbWkNormalStat) super.clone();
    }
}
