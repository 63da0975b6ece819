/*
 * Holds the state of a six-in-one sub-device behind a gateway: its sensor status, IR status, IR
 * key array and common alarm info, next to the inherited digest and common info. memberSequence
 * names these fields in a fixed order. clone copies each nested object, and createDevInterface
 * passes this object to a replaceable static generator that by default wraps it in McbMul6Slave.
 * The emergency and linkage checks read mDevStat and treat a null status as having no data.
 */
package com.galmevo.multisensor6.data;

import android.support.annotation.NonNull;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 六合一控制盒子网关子设备
 */
public class McbMul6Info extends McbSlaveInfo {
    public ClibCmacIrKey[] mIrKeys; // 红外按键数组
    public ClibMcbCommAlarmInfo mCommAlarmInfo;
    public McbMul6Stat mDevStat;

    public McbMul6IrStat mIrStat;

    /**
     * Static, so setDevGenerator changes the generator for every instance, including ones created
     * before the call.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface infoInterface) {
            return new McbMul6Slave((McbMul6Info) infoInterface);
        }
    };
    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    /**
     * Starts with the two inherited fields before this class's own; a new array is built on each
     * call, so callers may change it freely.
     */
    public static String[] memberSequence() {
        return new String[]{
                "mDigest",
                "mCommonInfo",
                "mDevStat",
                "mIrStat",
                "mIrKeys",
                "mCommAlarmInfo",
        };
    }

    public McbMul6Stat getDevStat() {
        return mDevStat;
    }


    @Override
    public McbMul6Info clone() {
        // super.clone gives a shallow copy, and the steps below replace each nested object with
        // its own clone. If any of these throws CloneNotSupportedException, the trace is printed
        // and the copy is returned with the fields after that point still shared with the
        // original.
        McbMul6Info information = (McbMul6Info) super.clone();
        try {
            information.mDevStat = mDevStat == null ? null : mDevStat.clone();
            information.mIrStat = mIrStat == null ? null : mIrStat.clone();
            if (mIrKeys != null) {
                // Cloning the array copies only the references; the loop then swaps each entry for
                // its own clone.
                information.mIrKeys = mIrKeys.clone();
                for (int i = 0; i < mIrKeys.length; i++) {
                    information.mIrKeys[i] = mIrKeys[i].clone();
                }
            }
            information.mCommAlarmInfo = mCommAlarmInfo != null ? mCommAlarmInfo.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return information;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    @NonNull
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices leave data untouched; otherwise only the online state is reported.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }

    @Override
    public boolean isEmergencyWarning() {
        // A missing status is passed on as battery 0, and UiUtils decides whether that counts as
        // low power.
        return UiUtils.Dev.isLowPowerAlarm(mDevStat != null ? mDevStat.getBattery() : (byte) 0);
    }

    @Override
    public boolean checkLnkgSupportBit(int bit) {
        // False while no status has arrived; otherwise the bit test is done by
        // McbMul6Stat.isTypeSupport.
        return mDevStat != null && mDevStat.isTypeSupport(bit);
    }

    @Override
    public boolean hasEmergencyInfo() {
        // Always true, whatever the device state.
        return true;
    }
}
