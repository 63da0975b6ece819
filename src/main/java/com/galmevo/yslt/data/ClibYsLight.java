/*
 * Serves as the common base of the lighting data classes. Each subclass supplies its light payload
 * through getBaseLight, and this class builds the string form, the appliance category and the
 * online/power summary on top of it. jniUpdate wraps the base update and returns -12 when a
 * device's subtype moves away from 0.
 */
package com.galmevo.yslt.data;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;

public abstract class ClibYsLight extends WifiDevInfo {
    @NonNull
    public abstract BaseLight getBaseLight();

    @Override
    public String toString() {
        // Safe to call with no native data, because every subclass returns a fallback payload
        // instead of null.
        return "sn="+ getSn() + ",handle=" + getHandle() + ",light=" + getBaseLight().toString();
    }

    public ClibDevDigest getDevDisgest() {
        return mDigest;
    }

    public ClibWifiDevInfo getWifiDevInfo() {
        return mCommonInfo;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        // Default category for every lighting subclass; ClibYsSwitchInfo overrides it.
        return DevAppliType.LIGHTING;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData appliTypeData) {
        appliTypeData.setData(isOnline());
        // True only when the device is online and its light reports power on; when it is offline,
        // && skips the getPower call.
        appliTypeData.setExtraData(isOnline() && getBaseLight().getPower());
    }

    @Override
    public int jniUpdate(int flag) {
        // With no digest there is no subtype to compare, so the base result is returned as is.
        if (mDigest == null) {
            return super.jniUpdate(flag);
        }
        // Read before the base update so it can be compared with the value afterwards.
        final int oldType = getDigest().getExtratype();
        int super_ret = super.jniUpdate(flag);
        // Only a device whose subtype was 0 can yield -12. For example, 0 before and 3 after
        // returns -12, while 3 before and 5 after returns the base result.
        if (oldType != 0) {
            return super_ret;
        }
        // 子类型发生变化时返回变类型消息
        return getDigest().getExtratype() == oldType ? super_ret : -12;
    }
}
