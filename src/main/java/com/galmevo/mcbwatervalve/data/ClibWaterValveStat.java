/*
 * Holds the valve state reported by the device: an on/off code, the water time, the on and off
 * duration times and the battery level. It offers read helpers, setters for the three time values
 * and a copy through clone.
 */
package com.galmevo.mcbwatervalve.data;

/**
 * 水阀的属性.
 */

public class ClibWaterValveStat implements Cloneable {

    private static final byte TYPE_STATE_NONE	                =   0;	//未知
    public static final byte TYPE_STATE_ON    	                =   1;	//打开
    public static final byte TYPE_STATE_OFF    	                =   2;	//关闭

    //主动查询信息, 响应属性
    public byte mOnOff         = TYPE_STATE_NONE;
    public short mWaterTime;
    public short mOnDurationTime;
    public short mOffDurationTime;
    public short mBattery;

    /**
     * Returns a new array on each call, holding the five field names as strings in declaration
     * order. Renaming or reordering a field means this list must be edited to match.
     */
    public static String[] memberSequence() {
        String[] members = {
                "mOnOff",
                "mWaterTime",
                "mOnDurationTime",
                "mOffDurationTime",
                "mBattery"
        };
        return members;
    }

    /************************ 外部使用方法 ************************/
    public boolean isStateOn() {
        return TYPE_STATE_ON  == mOnOff;
    }

    public boolean isStateOff() {
        return TYPE_STATE_OFF == mOnOff;
    }

    public short getWaterTime() {
        return mWaterTime;
    }

    public void setWaterTime(final short waterTime){
        mWaterTime = waterTime ;
    }

    public short getOnDurationTime() {
        return mOnDurationTime;
    }

    public void setOnDurationTime(final short onDurationTime) {
        this.mOnDurationTime = onDurationTime;
    }

    public short getOffDurationTime() {
        return mOffDurationTime;
    }

    public void setOffDurationTime(final short offDurationTime) {
        this.mOffDurationTime = offDurationTime;
    }

    public short getBattery() {
        return mBattery;
    }

    @Override
    protected ClibWaterValveStat clone() throws CloneNotSupportedException {
        return (ClibWaterValveStat) super.clone();
    }
}
