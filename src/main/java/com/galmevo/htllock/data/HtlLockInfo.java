/*
 * Holds one lock's data as a slave device: lock status with battery, PIN setting, alarm info,
 * notice states and user management entries, on top of what McbSlaveInfo carries. A static
 * generator turns the info into a device object, choosing the class from the digest's subtype and
 * ext type. clone copies every one of these parts deeply. The other overrides class the lock as a
 * security device and report its online state and low-battery warning.
 */
package com.galmevo.htllock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.htllock.dev.HtlLock617Slave;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.dev.L12LockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

public class HtlLockInfo extends McbSlaveInfo {
    // 门锁状态
    public ClibHtlLockStat mStat;
    public ClibHtlLockSetPin mSetPin;
    // 紧急信息
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    // 通知信息
    public ClibNoticeStat[] mNotifyStat;
    public ClibUserManage[] mUserManage;

    /**
     * Shared by all instances. Subtype 152 with ext type 1 gives HtlLock617Slave, and 158 with 17
     * gives L12LockSlave. A null digest or any other pair, such as subtype 30, gives HtlLockSlave.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            HtlLockInfo htlLockInfo = (HtlLockInfo) devInfo;
            ClibDevDigest digest = htlLockInfo.getDigest();
            if (digest != null && digest.getSubtype() == 152
                    && digest.getExttype() == 1) {
                return new HtlLock617Slave(htlLockInfo);
            } else if (digest != null && digest.getSubtype() == 158
                    && digest.getExttype() == 17) {
                return new L12LockSlave(htlLockInfo);
            }
            return new HtlLockSlave(htlLockInfo);
        }
    };

    /**
     * Because the field is static, this replaces the generator for every instance from then on.
     */
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    /**
     * The inherited mDigest and mCommonInfo come first, then this class's fields in declaration
     * order. Each name must match its field exactly.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest", "mCommonInfo", "mStat", "mSetPin",
            "mCommAlarmInfo", "mNotifyStat", "mUserManage"
        };
    }

    @Override
    public HtlLockInfo clone() {
        HtlLockInfo ret = null;
        try {
            ret = (HtlLockInfo) super.clone();
            ret.mStat = (mStat == null) ? null : mStat.clone();
            ret.mSetPin = (mSetPin == null) ? null : mSetPin.clone();
            ret.mCommAlarmInfo = (mCommAlarmInfo == null) ? null : mCommAlarmInfo.clone();
            if (mNotifyStat != null) {
                ret.mNotifyStat = mNotifyStat.clone();
                // Each array element is cloned too, so every element must be non-null.
                for (int i = 0; i < mNotifyStat.length; i++) {
                    ret.mNotifyStat[i] = mNotifyStat[i].clone();
                }
            }
            if (mUserManage != null) {
                ret.mUserManage = mUserManage.clone();
                for (int i = 0; i < mUserManage.length; i++) {
                    ret.mUserManage[i] = mUserManage[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData devAppliTypeData) {
        // An unbound lock leaves devAppliTypeData untouched. Otherwise it receives the online
        // flag.
        if (isUnbindStat()) {
            return;
        }
        devAppliTypeData.setData(isOnline());
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public boolean isEmergencyWarning() {
        // With no status yet, battery 0 is passed to the low-power check.
        return UiUtils.Dev.isLowPowerAlarm(mStat != null ? mStat.mBattery : (byte) 0);
    }

    @Override
    public boolean hasEmergencyInfo() {
        return true;
    }
}
