/*
 * Holds a gateway bath heater's data as the SDK fills it: the inherited digest and common info
 * plus mStat. Clone deep-copies mStat, the device interface is a new BathHeaterSlave wrapping this
 * info, and the appliance-type data carries only the online flag, which is skipped while the
 * device is unbound.
 */
package com.galmevo.mcbbathheater.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbbathheater.dev.BathHeaterSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 浴霸信息：从设备公共信息加浴霸状态，由 SDK 填充
 */
public class BathHeaterInfo extends McbSlaveInfo {
    /** 浴霸状态，没有数据时为 null */
    public ClibBathHeaterStat mStat;

    /**
     * Lists the field names in fill order for the native copy; mDigest and mCommonInfo are
     * inherited, not declared here.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mStat"};
    }

    @Override
    public BathHeaterInfo clone() {
        BathHeaterInfo info = (BathHeaterInfo) super.clone();
        if (info == null) {
            return null;
        }
        // Gives the copy its own stat object so that changing one instance's mStat does not show
        // in the other; a null stat stays null.
        info.mStat = mStat == null ? null : mStat.clone();
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return new BathHeaterSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched, so data keeps whatever it held before the call.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
