/*
 * Holds a 4G gateway's switch state, signal level, operator code and monthly data use, with
 * getters and the field order given in memberSequence.
 */
package com.galmevo.mcbgw.data;

/**
 * 4G 网关的流量和信号信息
 */
public class ClibG4GwInfo implements Cloneable {
    /** 是否已切换到 4G 网络 */
    public boolean mIsSwitch4g;
    /** 信号强度等级 */
    public int mRssi;
    /** 运营商：1 移动，2 联通，3 电信 */
    public int mOperatorType;
    /** 本月已用流量（字节） */
    public long mMonthUsedData;

    public static String[] memberSequence() {
        final String[] sequence = {"mIsSwitch4g", "mRssi", "mOperatorType", "mMonthUsedData"};
        return sequence;
    }

    public boolean isSwitch4g() {
        return mIsSwitch4g;
    }

    public int getRssi() {
        return mRssi;
    }

    public int getOperatorType() {
        return mOperatorType;
    }

    public long getMonthUsedData() {
        return mMonthUsedData;
    }

    @Override
    public ClibG4GwInfo clone() throws CloneNotSupportedException {
        // Every field is primitive, so the inherited field copy is complete.
        return (ClibG4GwInfo) super.clone();
    }
}
