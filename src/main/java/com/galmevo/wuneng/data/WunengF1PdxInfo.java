/*
 * Holds the extra readings the native SDK reports for the F1 distribution box: voltage and current
 * in milli-units, plus an enable flag and a value for each of the load and current cut-off
 * thresholds. It reuses everything in WunengInfo, and its device object is WunengF1PdxDev.
 */
package com.galmevo.wuneng.data;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wuneng.dev.WunengF1PdxDev;

/**
 * F1 配电箱信息：电压、电流，负载（功率）和电流阈值
 */
public class WunengF1PdxInfo extends WunengInfo {
    /** 电压（mV） */
    public int mCurrentMilVoltage;
    /** 电流（mA） */
    public int mCurrentMilCurrent;
    /** 负载阈值（W），超过时断电 */
    public boolean mLoadThresholdEnable;
    public int mLoadThreshold;
    /** 电流阈值（A），超过时断电 */
    public boolean mCurrentThresholdEnable;
    public int mCurrentThreshold;

    public static String[] memberSequence() {
        // Repeats the 15 base names in the same order, then appends the six F1 fields; the total
        // is 21.
        return new String[]{"mDigest", "mCommonInfo", "mOnoff", "mCurrentMilPower", "mElectricInfo",
                "mMsgConfig", "mSupportLed", "mLedOnOff", "mSupportLed2", "mLed2OnOff",
                "mSupportRebootAction", "mRebootActionType", "mSupportHisRecd", "mEquipType", "mTimerInfo",
                "mCurrentMilVoltage", "mCurrentMilCurrent", "mLoadThresholdEnable", "mLoadThreshold",
                "mCurrentThresholdEnable", "mCurrentThreshold"};
    }

    public boolean isLoadThresholdEnable() {
        return mLoadThresholdEnable;
    }

    public int getLoadThreshold() {
        return mLoadThreshold;
    }

    public boolean isCurrentThresholdEnable() {
        return mCurrentThresholdEnable;
    }

    public int getCurrentThreshold() {
        return mCurrentThreshold;
    }

    @Override
    public WunengF1PdxInfo clone() {
        // The new fields are all primitives, so WunengInfo.clone already does the deep-copy work
        // for the nested objects.
        return (WunengF1PdxInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new WunengF1PdxDev(this);
    }
}
