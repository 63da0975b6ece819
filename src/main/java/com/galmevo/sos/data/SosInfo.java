/*
 * Detector info plus the SOS state. memberSequence appends mState after the inherited fields, and
 * createDevInterface wraps the info in a SosSlave.
 */
package com.galmevo.sos.data;

import com.galmevo.hmsensor.data.HmSensorInfo;
import com.galmevo.sos.dev.SosSlave;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 求救器信息：探测器信息加上求救器状态，由 SDK 填充
 */
public class SosInfo extends HmSensorInfo {
    /** 求救器状态 */
    public CLibSosState mState;

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mSensor", "mAlarmTime", "mCommAlarmInfo",
                "mSupportMacbeeV2", "mSupportHisIndex", "mState"};
        return sequence;
    }

    @Override
    public SosInfo clone() {
        // After the parent copy, mState is cloned so the two infos share no state. A null parent
        // result is returned as is.
        SosInfo info = (SosInfo) super.clone();
        if (info != null) {
            info.mState = mState == null ? null : mState.clone();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SosSlave(this);
    }
}
