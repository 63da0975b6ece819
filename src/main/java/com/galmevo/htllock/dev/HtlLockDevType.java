/*
 * Device type for the lock slaves; createDevInfo builds a new HtlLockInfo on each call.
 */
package com.galmevo.htllock.dev;

import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevType;

/**
 * 门锁的设备类型（网关从设备），创建 HtlLockInfo
 */
public class HtlLockDevType extends DevType {
    public HtlLockDevType(int[] types, int[][] extTypes) {
        super(types, extTypes);
    }

    @Override
    public DevInfoInterface createDevInfo() {
        return new HtlLockInfo();
    }
}
