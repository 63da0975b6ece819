/*
 * Device type for HLS locks that creates an empty HlsLockInfo for each matching device, passing
 * the main and ext type arrays straight to DevType.
 */
package com.galmevo.hlslock.dev;

import com.galmevo.hlslock.data.HlsLockInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * HLS 门锁的设备类型（网关从设备），创建 HlsLockInfo
 */
public class HlsLockDevType extends DevType {
    public HlsLockDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new HlsLockInfo();
    }
}
