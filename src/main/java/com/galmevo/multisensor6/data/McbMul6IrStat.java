/*
 * Holds the state of the six-in-one's infrared (air-conditioner) part, which the native layer
 * copies in. memberSequence fixes the field order. toWorkStat converts the state to the work-state
 * form used by the infrared slave. clone gives a field-for-field copy.
 */
package com.galmevo.multisensor6.data;

import com.galmevo.mnwk.data.ClibMcbWkWorkStat;

/**
 * 六合一的红外 (空调) 部分的状态 (SDK 拷贝对象): 是否有空调红外码, 以及空调的开关、模式、
 * 温度、风速和风向.
 */
public class McbMul6IrStat implements Cloneable {
    /** 已匹配空调红外码 */
    public boolean mIrValid;
    public boolean mOnoff;
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDirect;
    /** 匹配到的空调红外码 id */
    public int mIrId;

    public static String[] memberSequence() {
        // Seven names, which must match the field names exactly.
        return new String[] { "mIrValid", "mOnoff", "mMode", "mTemp", "mWind", "mWindDirect", "mIrId" };
    }

    public boolean isIrValid() {
        return mIrValid;
    }

    /** 红外部分的空调状态, 供红外从设备使用 */
    public ClibMcbWkWorkStat toWorkStat() {
        // Only the on/off, mode, temperature, wind and wind-direction fields are copied. mIrValid
        // and mIrId are not, so buildIrrtSlave sets the infrared id separately.
        ClibMcbWkWorkStat stat = new ClibMcbWkWorkStat();
        stat.setOnoff(mOnoff);
        stat.setMode(mMode);
        stat.setTemp(mTemp);
        stat.setWind(mWind);
        stat.setWindDirect(mWindDirect);
        return stat;
    }

    @Override
    public McbMul6IrStat clone() throws CloneNotSupportedException {
        // Every field is a primitive, so the shallow super.clone already gives an independent
        // copy.
        return (McbMul6IrStat) super.clone();
    }
}
