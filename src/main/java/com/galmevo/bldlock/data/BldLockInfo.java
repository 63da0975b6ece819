/*
 * Holds one bluetooth lock's inherited digest and common info and builds its McbBldLockSlave;
 * memberSequence names these two fields, so renaming either field means updating those strings.
 */
package com.galmevo.bldlock.data;

import android.support.annotation.NonNull;

import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 蓝牙电子锁信息：从设备公共信息，由 SDK 填充（开锁和报警在历史记录里）
 */
public class BldLockInfo extends McbSlaveInfo {
    public static String[] memberSequence() {
        return new String[] {"mDigest", "mCommonInfo"};
    }

    @Override
    public DevInterface createDevInterface() {
        return new McbBldLockSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound lock leaves data untouched; otherwise only the online flag is reported.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
