/*
 * Identifies a provisioned device by its serial number alone, and looks up its current info from
 * the shared data manager on each getDevInterface call.
 */
package com.galmevo.wukit.smartconfig;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.ProbeDevInfo;

/**
 * 配网的 WiFi 设备（按序列号）
 */
public class SmartConfigWifiDeviceImpl implements SmartConfigDevicesInterface {
    private final long mSn;

    public SmartConfigWifiDeviceImpl(long sn) {
        mSn = sn;
    }

    public SmartConfigWifiDeviceImpl(ProbeDevInfo info) {
        // A null probe entry gives serial 0, the value SmartConfigHelper treats as unresolved.
        mSn = info != null ? info.getSn() : 0L;
    }

    @Override
    public long getSn() {
        return mSn;
    }

    @Override
    public DevInfoInterface getDevInterface() {
        return ShareData.sDataManager.cloneInfoInterface(mSn);
    }
}
