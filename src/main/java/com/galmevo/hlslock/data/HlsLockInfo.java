/*
 * Data of an HLS lock slave: status, users, history items and common alarm, filled in
 * memberSequence order after the inherited digest and common info. It creates the HlsLockSlave
 * interface and reports the security appliance type. It gives one dictionary key built from the sn
 * and flags an emergency when the battery is low. It clones deeply, down to each user and history
 * entry.
 */
package com.galmevo.hlslock.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hlslock.dev.HlsLockSlave;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.protocol.dict.DictInterface;
import com.galmevo.wukit.protocol.dict.DictUtils;

/**
 * HLS 门锁 (网关从设备) 的数据: 状态、用户、历史记录和报警. 用户名称等存于云端字典.
 */
public class HlsLockInfo extends McbSlaveInfo implements DictInterface {
    public ClibHlsLockStat mStat;
    public ClibHlsLockUser[] mUsers;
    public ClibHlsLockHistory[] mHisItems;
    public ClibMcbCommAlarmInfo mCommAlarmInfo;

    public static String[] memberSequence() {
        // mDigest and mCommonInfo come first, and both are inherited fields.
        return new String[] { "mDigest", "mCommonInfo", "mStat", "mUsers", "mHisItems", "mCommAlarmInfo" };
    }

    @Override
    public DevInterface createDevInterface() {
        return new HlsLockSlave(this);
    }

    @Override
    public String[] getDictKeys() {
        // An sn of 0 gives no keys; any other sn gives one default key for that sn.
        return getSn() == 0 ? null : new String[] {DictUtils.getDefaultKey(getSn())};
    }

    @Override
    public int getDictValidNum() {
        return 0;
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Leaves data unchanged for an unbound device; for any other device it records only the
        // online state.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }

    @Override
    public boolean isEmergencyWarning() {
        // A missing stat counts as battery 0 in the low-power check.
        return UiUtils.Dev.isLowPowerAlarm(mStat != null ? mStat.mBattery : (byte) 0);
    }

    @Override
    public HlsLockInfo clone() {
        // The steps after super.clone replace the stat, the alarm and both arrays with their own
        // copies, so the clone does not share them with the original.
        HlsLockInfo info = (HlsLockInfo) super.clone();
        try {
            info.mStat = mStat == null ? null : mStat.clone();
            info.mCommAlarmInfo = mCommAlarmInfo == null ? null : mCommAlarmInfo.clone();
            if (mUsers != null) {
                // Cloning the array copies only the references, so each element is then cloned in
                // turn; null slots stay null.
                info.mUsers = mUsers.clone();
                for (int i = 0; i < mUsers.length; i++) {
                    info.mUsers[i] = mUsers[i] == null ? null : mUsers[i].clone();
                }
            }
            if (mHisItems != null) {
                info.mHisItems = mHisItems.clone();
                for (int i = 0; i < mHisItems.length; i++) {
                    info.mHisItems[i] = mHisItems[i] == null ? null : mHisItems[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the clone is still returned. Parts copied before the exception are
            // the clone's own, and the rest keep what super.clone gave them.
            e.printStackTrace();
        }
        return info;
    }
}
