/*
 * Adds the S8 socket's readings to WunengInfo: room temperature, whether there is an LCD and which
 * values it shows as a bit mask, and the power and temperature alarm limits. WunengS8Dev wraps it.
 */
package com.galmevo.wuneng.data;

import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wuneng.dev.WunengS8Dev;

/**
 * S8 插座信息：室温，LCD 小屏显示的参数，功率和温度告警上限
 */
public class WunengS8Info extends WunengInfo {
    /** 室温（℃），无效时为 -128 */
    public byte mRoomTemp;
    /** LCD 小屏 */
    public boolean mSupportLcd;
    /** LCD 上显示的参数，按位：WunengS8Dev.LCD_* */
    public int mLcdMask;
    /** 告警上限 */
    public boolean mSupportAlarmLimit;
    /** 功率告警上限（W），0 不告警 */
    public int mAlarmPowerLimit;
    /** 温度告警上限（℃），0 不告警 */
    public int mAlarmTempLimit;

    public static String[] memberSequence() {
        // The same 15-name base prefix, with the six S8 fields appended, 21 names in all.
        return new String[]{"mDigest", "mCommonInfo", "mOnoff", "mCurrentMilPower", "mElectricInfo",
                "mMsgConfig", "mSupportLed", "mLedOnOff", "mSupportLed2", "mLed2OnOff",
                "mSupportRebootAction", "mRebootActionType", "mSupportHisRecd", "mEquipType", "mTimerInfo",
                "mRoomTemp", "mSupportLcd", "mLcdMask", "mSupportAlarmLimit", "mAlarmPowerLimit",
                "mAlarmTempLimit"};
    }

    @Override
    public WunengS8Info clone() {
        // Its own fields are primitives, so the nested deep copies in WunengInfo.clone are all
        // that is needed.
        return (WunengS8Info) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new WunengS8Dev(this);
    }
}
