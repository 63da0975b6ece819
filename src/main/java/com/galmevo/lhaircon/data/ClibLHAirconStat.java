/*
 * Holds one aircon status snapshot: power on or off, set temperature, room temperature and wind,
 * each behind a plain getter and setter. memberSequence names the four fields in a fixed order, so
 * renaming or adding a field without updating it leaves the two out of step.
 */
package com.galmevo.lhaircon.data;

public class ClibLHAirconStat implements Cloneable {

    /** 温度最大值 */
    public static final byte TEMP_MAX = 35;
    /** 温度最小值 */
    public static final byte TEMP_MIN = 5;

    public boolean mOnoff;     // 开关
    public byte mSettingTemp;  // 设置温度
    public byte mRoomTemp;     // 当前室温
    public byte mWind;         // 风速

    public ClibLHAirconStat() {

    }

    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mSettingTemp", "mRoomTemp", "mWind"};
    }

    @Override
    protected ClibLHAirconStat clone() throws CloneNotSupportedException {
        return (ClibLHAirconStat) super.clone();
    }

    public void setmOnoff(boolean mOnoff) {
        this.mOnoff = mOnoff;
    }

    public void setmRoomTemp(byte mRoomTemp) {
        this.mRoomTemp = mRoomTemp;
    }

    public void setmSettingTemp(byte mSettingTemp) {
        this.mSettingTemp = mSettingTemp;
    }

    public void setmWind(byte mWind) {
        this.mWind = mWind;
    }

    public boolean getmOnoff() {
        return mOnoff;
    }

    public byte getmRoomTemp() {
        return mRoomTemp;
    }

    public byte getmSettingTemp() {
        return mSettingTemp;
    }

    public byte getmWind() {
        return mWind;
    }
}
