/*
 * Holds a snapshot of a Wukong device as the native layer delivers it. It extends the common Wi-Fi
 * info with each Wukong-specific part. clone deep-copies each part so a copy's parts can be edited
 * apart from the original. createDevInterface picks the device class from the digest's ext type.
 * The appliance-type hooks report the device as temperature control, with its online state as the
 * data.
 */
package com.galmevo.wukong.data;

import android.support.annotation.NonNull;

import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukong.WukongModule;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.dev.WukongENHDev;

/**
 * 悟空（Wi-Fi 空调伴侣）信息：空调状态、红外编码、学习的按键、指示灯、智能、校准、推送设置、快捷定时，由 SDK 填充
 */
public class WukongInfo extends WifiDevInfo {
    public ClibWukongStat mStat;
    public ClibWukongIr mIr;
    public ClibWukongIrKey[] mIrKeys;
    /** 学习按键个数上限 */
    public int mMaxKeys;
    public ClibWukongLed mLed;
    public ClibWukongSmart mSmart;
    public ClibWukongAdjust mAdjust;
    public ClibWukongElec mElec;
    public ClibMsgConfig mMsgConfig;
    public ClibCmacInfo mCmacInfo;
    public ClibShortcutPower mShortcutPower;
    /** 能力：可控、电量统计、快照学习、窗机 */
    public boolean mSupportControl;
    public boolean mSupportElectric;
    public boolean mSupportSnapshotLearn;
    public boolean mWindowType;

    /**
     * Base fields mDigest and mCommonInfo come first, then the Wukong parts in declaration order.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat", "mIr", "mIrKeys", "mMaxKeys", "mLed", "mSmart",
                "mAdjust", "mElec", "mMsgConfig", "mCmacInfo", "mShortcutPower", "mSupportControl", "mSupportElectric",
                "mSupportSnapshotLearn", "mWindowType"};
    }

    @Override
    public WukongInfo clone() {
        WukongInfo info = (WukongInfo) super.clone();
        // The base clone can yield null, and then there is nothing to deep-copy, so null is
        // returned.
        if (info == null) {
            return null;
        }
        // If any part's clone throws, the exception is only printed and the object is still
        // returned, with the parts not yet reached still shared with the original.
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mIr = mIr == null ? null : mIr.clone();
            if (mIrKeys != null) {
                // The array is cloned before its elements so the copy's slots can be replaced with
                // cloned keys.
                info.mIrKeys = mIrKeys.clone();
                for (int i = 0; i < mIrKeys.length; i++) {
                    info.mIrKeys[i] = mIrKeys[i].clone();
                }
            }
            info.mLed = mLed == null ? null : mLed.clone();
            info.mSmart = mSmart == null ? null : mSmart.clone();
            info.mAdjust = mAdjust == null ? null : mAdjust.clone();
            info.mElec = mElec == null ? null : mElec.clone();
            info.mMsgConfig = mMsgConfig == null ? null : mMsgConfig.clone();
            info.mCmacInfo = mCmacInfo == null ? null : mCmacInfo.clone();
            info.mShortcutPower = mShortcutPower == null ? null : mShortcutPower.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // 增强型悟空另显示湿度
        if (mDigest != null && mDigest.mExttype == WukongModule.EXT_TYPE_ENH) {
            return new WukongENHDev(this);
        }
        // A missing digest or an ext type other than 2, for example 1, gives the plain WukongDev.
        return new WukongDev(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.TEMP_CONTROL;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // The appliance data carries only whether the device is online.
        data.setData(isOnline());
    }
}
