/*
 * Holds a value's high/low state, level and priority as bytes, plus two priority constants.
 */
package com.galmevo.mcblightenv.ui.data;

public class ValueLevel {
    public static final byte VALUE_PRIOR_NORMOL = 0x00;
    public static final byte VALUE_PRIOR_HI     = 0x01;

    // 值状态，高位/低位
    public byte mValueLowHi;
    // 值等级
    public byte mValueLevel;
    // 值优先级
    public byte mValuePriority;
}
