/*
 * Power-on restore setting of a LEDE light, with accessors. It holds only primitives, so the
 * shallow clone is a full copy.
 */
package com.galmevo.ledelight.data;

/**
 * LEDE 灯的通电恢复设置：enable 时按 type 恢复（3 恢复断电前状态，1 通电即开）
 */
public class LedeLightOnStat implements Cloneable {
    public boolean mValid;
    public boolean mEnable;
    public byte mType;

    public static String[] memberSequence() {
        return new String[]{"mValid", "mEnable", "mType"};
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        mType = type;
    }

    @Override
    public LedeLightOnStat clone() {
        try {
            // Every field is primitive, so the copy shares nothing with the original.
            return (LedeLightOnStat) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
