/*
 * Holds the panel state that the SDK fills in, field by field in the order memberSequence names,
 * and offers small helpers over it. Line states are the bits of mOnOff. clone copies the names
 * array, so a copy's names can change independently of the original.
 */
package com.galmevo.switchpanel.data;

/**
 * 开关面板（含风扇灯、智能插座）的状态，由 SDK 填充
 */
public class ClibSwitchPanel implements Cloneable {
    /** 路数 */
    public int mLineNum;
    /** 各路开关：第 i 位为 1 表示第 i 路（从 0 开始）打开 */
    public int mOnOff;
    /** 是否零火线设备 */
    public boolean mIsLhx;
    /** 是否支持上电记忆模式 */
    public boolean mSupportOnMode;
    /** 上电记忆模式：{@link #ON_MODE_WHOLE} 整体记忆，{@link #ON_MODE_SINGLE_LINE} 单路记忆 */
    public byte mOnMode;
    /** 各路名称，没有命名的为空 */
    public String[] mNames;

    public static final byte ON_MODE_SINGLE_LINE = 0;
    public static final byte ON_MODE_WHOLE = 1;

    public static String[] memberSequence() {
        return new String[] {"mLineNum", "mOnOff", "mIsLhx", "mSupportOnMode", "mOnMode", "mNames"};
    }

    public int getLineNum() {
        return mLineNum;
    }

    /** 第 index 路是否打开 */
    public boolean isLineOpen(byte index) {
        // The range check comes first because Java masks an int shift count to its low five bits,
        // so index 33 would otherwise test bit 1. With mOnOff 0b101, index 2 gives true and index
        // 1 gives false.
        return index >= 0 && index < 32 && (mOnOff & (1 << index)) != 0;
    }

    /** 是否单路面板 */
    public boolean isSignleLine() {
        return mLineNum == 1;
    }

    @Override
    public ClibSwitchPanel clone() {
        try {
            ClibSwitchPanel o = (ClibSwitchPanel) super.clone();
            o.mNames = mNames == null ? null : mNames.clone();
            return o;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
