/*
 * Gateway slave common info plus smart box line state, created by SmartBoxDevType.
 * createDevInterface wraps it in a SmartBoxSlave, which reads mSmartBox directly.
 */
package com.galmevo.smartbox.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.smartbox.dev.SmartBoxSlave;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 智能盒子信息：从设备公共信息加线路状态，由 SDK 填充
 */
public class SmartBoxInfo extends McbSlaveInfo {
    /** 线路状态，没有数据时为 null */
    public ClibSmartBox mSmartBox;

    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mSmartBox"};
    }

    @Override
    public SmartBoxInfo clone() {
        // A null parent clone is passed on. Otherwise mSmartBox is replaced by its own copy, so
        // the two infos share no line state.
        SmartBoxInfo info = (SmartBoxInfo) super.clone();
        if (info == null) {
            return null;
        }
        info.mSmartBox = mSmartBox == null ? null : mSmartBox.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new SmartBoxSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched; a bound one reports its online flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
