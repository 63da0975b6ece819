package com.galmevo.centercontroller.data;

/**
 * 中央空调控制器下的一台室内机的状态，由 SDK 填充。温度为控制器的单位（见 AcCtrlUtilHelper）
 */
public class ClibAcSubCtrlStat implements Cloneable {
    /** 室内机编号 */
    public byte mId;
    public boolean mOnoff;
    /** 模式 0 自动 1 制冷 2 除湿 3 送风 4 制热 */
    public byte mMode;
    /** 设置温度（控制器单位） */
    public byte mTemp;
    /** 风速 0 自动 1 高 2 低 */
    public byte mWind;
    /** 室温 */
    public byte mRoomTemp;
    /** 节能 */
    public byte mEnergy;

    public static String[] memberSequence() {
        return new String[]{"mId", "mOnoff", "mMode", "mTemp", "mWind", "mRoomTemp", "mEnergy"};
    }

    @Override
    public ClibAcSubCtrlStat clone() throws CloneNotSupportedException {
        return (ClibAcSubCtrlStat) super.clone();
    }
}
