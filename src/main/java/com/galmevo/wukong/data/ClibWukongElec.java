/*
 * Holds power and energy figures; all fields are ints, so super.clone() copies them completely,
 * and a today value of 150 means 1.50 kWh.
 */
package com.galmevo.wukong.data;

/**
 * 悟空统计的空调用电：当前功率、今日和累计电量，由 SDK 填充
 */
public class ClibWukongElec implements Cloneable {
    /** 当前功率[W] */
    public int mCurPower;
    /** 今日电量[0.01 kWh] */
    public int mTodayKwh;
    /** 累计电量[0.01 kWh] */
    public int mTotalKwh;

    public static String[] memberSequence() {
        return new String[]{"mCurPower", "mTodayKwh", "mTotalKwh"};
    }

    @Override
    public ClibWukongElec clone() throws CloneNotSupportedException {
        return (ClibWukongElec) super.clone();
    }
}
