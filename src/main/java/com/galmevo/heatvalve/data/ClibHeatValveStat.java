/*
 * Heat valve status with nested temperature settings; clone copies the temperatures too.
 */
package com.galmevo.heatvalve.data;

/**
 * 热阀状态，由 SDK 填充
 */
public class ClibHeatValveStat implements Cloneable {
    /** 温度设置 */
    public ClibHeatValveTemp mTemp;
    /** 室温（摄氏度） */
    public short mRoomTemp;
    /** 工作模式 */
    public byte mMode;
    /** 童锁 */
    public boolean mChildLock;
    /** 电量百分比 */
    public byte mBattery;

    public static String[] memberSequence() {
        return new String[]{"mTemp", "mRoomTemp", "mMode", "mChildLock", "mBattery"};
    }

    @Override
    public ClibHeatValveStat clone() {
        try {
            ClibHeatValveStat stat = (ClibHeatValveStat) super.clone();
            // mTemp is cloned so that edits to the copy's temperatures do not reach this object;
            // the other fields are primitives copied by super.clone.
            stat.mTemp = mTemp == null ? null : mTemp.clone();
            return stat;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
