/*
 * Lighting state of a LEDE light. LedeLightDev's controls send an object of this kind after
 * changing its fields through the setters. It holds only primitives, so the shallow clone is a
 * full copy.
 */
package com.galmevo.ledelight.data;

/**
 * LEDE 灯的灯光状态，由 SDK 填充。action 0 为彩光（颜色 color、亮度 colorL），1 为白光（色温
 * cold、亮度 coldL）；modeId 0 为直接控制，其他为情景。
 */
public class LedeLightStat implements Cloneable {
    public boolean mOnoff;
    public int mModeId;
    public int mAction;
    public int mColor;
    public int mColorL;
    public int mCold;
    public int mColdL;

    /**
     * Field names as strings, so renaming a field means editing this list too.
     */
    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mModeId", "mAction", "mColor", "mColorL", "mCold", "mColdL"};
    }

    public boolean isOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public int getModeId() {
        return mModeId;
    }

    public void setModeId(int modeId) {
        mModeId = modeId;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColorL() {
        return mColorL;
    }

    public void setColorL(int colorL) {
        mColorL = colorL;
    }

    public int getCold() {
        return mCold;
    }

    public void setCold(int cold) {
        mCold = cold;
    }

    public int getColdL() {
        return mColdL;
    }

    public void setColdL(int coldL) {
        mColdL = coldL;
    }

    /** 当前是彩光（不是白光） */
    public boolean isRgbMode() {
        // Any action other than 0 counts as white light.
        return mAction == 0;
    }

    @Override
    public LedeLightStat clone() {
        try {
            // All fields are primitive, so this copy is independent of the original.
            return (LedeLightStat) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
