package com.galmevo.mcbctrlbox.data;

/**
 * 控制盒状态，由 SDK 填充
 */
public class ClibCtrlBoxStat implements Cloneable {
    /** 工作方式：{@link #MODE_RELAY} 三路继电器，{@link #MODE_MOTOR_LIMIT} 电机（限位时间），{@link #MODE_MOTOR_PULSE} 电机（脉冲） */
    public byte mSwitchInit;
    /** 继电器开关：第 i 位为 1 表示第 i 路打开 */
    public byte mOnOff;
    /** 电机方向：1 开，2 关，4 停 */
    public byte mDjDir;
    /** 脉冲宽度，单位 100 毫秒（1~10） */
    public short mPulse;
    /** 限位时间（秒，5 的倍数） */
    public short mLimit;
    /** 最多可配对的遥控器数，0 为不支持 */
    public byte mMaxSupportRmt;
    /** 已配对的遥控器序列号 */
    public long[] mRmtSns;

    public static final byte MODE_RELAY = 0;
    public static final byte MODE_MOTOR_LIMIT = 1;
    public static final byte MODE_MOTOR_PULSE = 2;

    public static String[] memberSequence() {
        return new String[] {"mSwitchInit", "mOnOff", "mDjDir", "mPulse", "mLimit", "mMaxSupportRmt", "mRmtSns"};
    }

    /** 第 index 路（从 0 开始）是否打开 */
    public boolean isIndexSelect(int index) {
        return (mOnOff & (1 << index)) != 0;
    }

    /** 是否电机方式 */
    public boolean isMotorMode() {
        return mSwitchInit == MODE_MOTOR_LIMIT || mSwitchInit == MODE_MOTOR_PULSE;
    }

    @Override
    public ClibCtrlBoxStat clone() {
        try {
            ClibCtrlBoxStat o = (ClibCtrlBoxStat) super.clone();
            o.mRmtSns = mRmtSns == null ? null : mRmtSns.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
