/*
 * One point of a temperature curve, that is one time slot, holding its temperature, mode, wind
 * speed and wind direction as raw bytes. The setters store values unchecked. clone is a complete
 * copy because all four fields are primitives, and the curve's deep clone relies on this.
 */
package com.galmevo.commonaircon.data;

/**
 * 温控曲线上的一个点（一个时段）：温度、模式、风速、风向
 */
public class ClibCmacSTCPoint implements Cloneable {
    public byte mTemp;
    public byte mMode;
    public byte mWind;
    public byte mWindDir;

    public static String[] memberSequence() {
        return new String[]{"mTemp", "mMode", "mWind", "mWindDir"};
    }

    @Override
    public ClibCmacSTCPoint clone() throws CloneNotSupportedException {
        return (ClibCmacSTCPoint) super.clone();
    }

    public byte getTemp() {
        return mTemp;
    }

    public void setTemp(byte temp) {
        mTemp = temp;
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public byte getWind() {
        return mWind;
    }

    public void setWind(byte wind) {
        mWind = wind;
    }

    public byte getWindDir() {
        return mWindDir;
    }

    public void setWindDir(byte windDir) {
        mWindDir = windDir;
    }
}
