/*
 * Holds the state the native SDK fills for a smart socket and turns it into a device object.
 * memberSequence names the fields in a fixed order, and the subclasses extend that order. clone
 * copies the nested statistics, message and timer objects so a copy shares none of them.
 * createDevInterface picks the S10 or plain device by extended type, and the appliance-type
 * methods expose what is plugged in and whether it is powered.
 */
package com.galmevo.wuneng.data;

import android.support.annotation.NonNull;

import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.timer.data.ClibOnOffTimerInfo;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wuneng.WunengModule;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengS10Dev;

/**
 * 万能插座（Wi-Fi 设备）信息，由 SDK 填充：开关、功率、电量统计、消息推送、LED、通电恢复、
 * 所接电器类型和定时
 */
public class WunengInfo extends WifiDevInfo {
    /** 是否通电 */
    public boolean mOnoff;
    /** 当前功率（mW） */
    public int mCurrentMilPower;
    /** 电量统计，不支持时为 null */
    public ElectricInfo mElectricInfo;
    /** 消息推送设置，不支持时为 null */
    public ClibMsgConfig mMsgConfig;
    /** LED：0 关，1 开，2 智能 */
    public boolean mSupportLed;
    public byte mLedOnOff;
    /** LED2（继电器指示）：1 开，2 智能 */
    public boolean mSupportLed2;
    public byte mLed2OnOff;
    /** 通电恢复：1 保持断电前状态，2 通电后断开 */
    public boolean mSupportRebootAction;
    public byte mRebootActionType;
    /** 是否有历史记录 */
    public boolean mSupportHisRecd;
    /** 所接电器类型（DevAppliType 的序号） */
    public byte mEquipType;
    /** 开关定时 */
    public ClibOnOffTimerInfo mTimerInfo;

    public static String[] memberSequence() {
        // The 15 names here are the prefix that the S8 and F1 subclasses repeat before appending
        // their own fields.
        return new String[]{"mDigest", "mCommonInfo", "mOnoff", "mCurrentMilPower", "mElectricInfo",
                "mMsgConfig", "mSupportLed", "mLedOnOff", "mSupportLed2", "mLed2OnOff",
                "mSupportRebootAction", "mRebootActionType", "mSupportHisRecd", "mEquipType", "mTimerInfo"};
    }

    @Override
    public WunengInfo clone() {
        // A null from super.clone is passed straight back.
        WunengInfo info = (WunengInfo) super.clone();
        if (info == null) {
            return null;
        }
        // Each nested object is replaced by its own copy, and null stays null. If a clone throws,
        // the remaining references stay as super.clone left them.
        try {
            info.mElectricInfo = mElectricInfo == null ? null : mElectricInfo.clone();
            info.mMsgConfig = mMsgConfig == null ? null : mMsgConfig.clone();
            info.mTimerInfo = mTimerInfo == null ? null : mTimerInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // Only ext type 10 gives the S10 device. Every other ext type, or a null digest, gives the
        // plain socket; S8 and F1 override this method.
        if (mDigest != null && mDigest.getExttype() == WunengModule.EXT_S10) {
            return new WunengS10Dev(this);
        }
        return new WunengDev(this);
    }

    /** 所接电器的类型，未设置时为电器 */
    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        DevAppliType[] types = DevAppliType.values();
        // mEquipType is a signed byte. It is used as an ordinal only when it is above 0 and inside
        // the enum, so 0, negatives and out-of-range values give APPLIANCE. For example, 3 picks
        // values()[3] when the enum has more than three entries.
        return mEquipType > 0 && mEquipType < types.length ? types[mEquipType] : DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // The main value is whether the device is online; the extra value is true only when it is
        // online and also powered on.
        data.setData(isOnline());
        data.setExtraData(isOnline() && mOnoff);
    }
}
