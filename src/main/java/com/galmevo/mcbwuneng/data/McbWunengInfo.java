/*
 * Holds one control box's state as filled in natively: the inherited digest and common info, plus
 * a valid flag and an on/off flag. It turns itself into a McbWunengSlave.
 */
package com.galmevo.mcbwuneng.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbwuneng.dev.McbWunengSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 网关控制盒信息：从设备公共信息和开关状态，由 SDK 填充
 */
public class McbWunengInfo extends McbSlaveInfo {
    /** 开关状态是否有效 */
    public boolean mStatValid;
    /** 是否打开 */
    public boolean mOnoff;

    public static String[] memberSequence() {
        // Field names as plain strings, inherited ones first. They must match the declared field
        // names exactly.
        return new String[]{"mDigest", "mCommonInfo", "mStatValid", "mOnoff"};
    }

    @Override
    public McbWunengInfo clone() {
        // Both of its own fields are primitives, so the superclass clone covers them.
        return (McbWunengInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbWunengSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices add nothing; bound ones report their online state.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
