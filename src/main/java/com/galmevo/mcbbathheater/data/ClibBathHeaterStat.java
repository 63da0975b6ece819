/*
 * Plain state record of a bath heater that the SDK fills field by field in the order that
 * memberSequence gives. Getters and setters read and write the fields directly, with no range
 * checks. Clone makes a field-by-field copy, and that copy is complete because every field is a
 * primitive. Elsewhere, the value of mMode decides whether the two heat channels are shown as one
 * graded item or as two separate items.
 */
package com.galmevo.mcbbathheater.data;

/**
 * 浴霸状态，由 SDK 填充。温度为摄氏度。
 */
public class ClibBathHeaterStat implements Cloneable {
    /** 模式 1：加热按档位（弱热/强热）并支持自动洗浴；其他：两路加热分别控制 */
    public byte mMode;
    /** 灯光 */
    public boolean mLight;
    /** 送风 */
    public boolean mWind;
    /** 燃气感熄（抽气） */
    public boolean mGasEnable;
    /** 加热通道 1 */
    public boolean mHeat1;
    /** 加热通道 2 */
    public boolean mHeat2;
    /** 自动洗浴 */
    public boolean mAutoBath;
    /** 智能待机（电源） */
    public boolean mSmartWait;
    /** 设定温度 */
    public byte mTemp;
    /** 是否有室温 */
    public boolean mSupportRoomTemp;
    /** 室温 */
    public short mRoomTemp;

    /**
     * Names every declared field in declaration order; a field missing from this list is not named
     * for the native copy.
     */
    public static String[] memberSequence() {
        return new String[]{"mMode", "mLight", "mWind", "mGasEnable", "mHeat1", "mHeat2",
                "mAutoBath", "mSmartWait", "mTemp", "mSupportRoomTemp", "mRoomTemp"};
    }

    public byte getMode() {
        return mMode;
    }

    public boolean isLight() {
        return mLight;
    }

    public void setLight(boolean light) {
        mLight = light;
    }

    public boolean isWind() {
        return mWind;
    }

    public void setWind(boolean wind) {
        mWind = wind;
    }

    public boolean isGasEnable() {
        return mGasEnable;
    }

    public void setGasEnable(boolean gasEnable) {
        mGasEnable = gasEnable;
    }

    public boolean isHeat1() {
        return mHeat1;
    }

    public void setHeat1(boolean heat1) {
        mHeat1 = heat1;
    }

    public boolean isHeat2() {
        return mHeat2;
    }

    public void setHeat2(boolean heat2) {
        mHeat2 = heat2;
    }

    public boolean isAutoBath() {
        return mAutoBath;
    }

    public void setAutoBath(boolean autoBath) {
        mAutoBath = autoBath;
    }

    public boolean isSmartWait() {
        return mSmartWait;
    }

    public void setSmartWait(boolean smartWait) {
        mSmartWait = smartWait;
    }

    public byte getTemp() {
        return mTemp;
    }

    public void setTemp(byte temp) {
        mTemp = temp;
    }

    /**
     * Meaningful only when mSupportRoomTemp is true; callers can range-check the value with
     * BathHeaterHelper.roomTempEffect.
     */
    public short getRoomTemp() {
        return mRoomTemp;
    }

    @Override
    public ClibBathHeaterStat clone() {
        // Object.clone copies all the primitive fields. The catch only satisfies the checked
        // exception: the class implements Cloneable, so the null path is not expected to run.
        try {
            return (ClibBathHeaterStat) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
