/*
 * Air conditioner working state as reported by the companion. McbWukongSlave's local change
 * methods use these setters to update the shown state; the setters send nothing to the device.
 */
package com.galmevo.mnwk.data;

/**
 * 悟空的空调工作状态：开关、模式、设置温度、风速、风向，由 SDK 填充
 */
public class ClibMcbWkWorkStat implements Cloneable {
    /** 开关 */
    public boolean mOnoff;
    /** 模式 */
    public byte mMode;
    /** 设置温度 */
    public byte mTemp;
    /** 风速 0..3 */
    public byte mWind;
    /** 风向 0 固定, 1 扫风 */
    public byte mWindDirect;

    public static String[] memberSequence() {
        // Field names as strings, in the listed order, matching the declarations.
        return new String[]{"mOnoff", "mMode", "mTemp", "mWind", "mWindDirect"};
    }

    public boolean getOnoff() {
        return mOnoff;
    }

    /**
     * Local only; McbWukongSlave.setPower sends the power command.
     */
    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public byte getTemp() {
        return mTemp;
    }

    public void setTemp(byte temp) {
        mTemp = temp;
    }

    public byte getWind() {
        return mWind;
    }

    public void setWind(byte wind) {
        mWind = wind;
    }

    public byte getWindDirect() {
        return mWindDirect;
    }

    public void setWindDirect(byte windDirect) {
        mWindDirect = windDirect;
    }

    @Override
    public ClibMcbWkWorkStat clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow clone is a full copy.
        return (ClibMcbWkWorkStat) super.clone();
    }
}
