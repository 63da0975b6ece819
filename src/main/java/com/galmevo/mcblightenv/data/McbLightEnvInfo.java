/*
 * Holds the light-environment detector's data, a current status and an array of history items, on
 * top of the shared slave info, and can deep-copy it. createDevInterface passes this object to a
 * replaceable static generator whose default wraps it in McbLightEnvSlave. The low-power warning
 * is read from the status battery level. The static native methods send work-time, interval,
 * adjust, capture and query commands by device handle.
 */
package com.galmevo.mcblightenv.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.utils.DevUtil;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 环境检测设备对应的数据类，支持电池供电与直流供电
 */

public class McbLightEnvInfo extends McbSlaveInfo {
    public ClibLightEnvStat mDevStat; // 当前环境光状态
    public ClibLightEnvItem[] mItems; // 环境光历史数据
    public static final int DATA_MAX = 99999;

    public ClibLightEnvStat getDevStat() {
        return mDevStat;
    }

    public ClibLightEnvItem[] getItems() {
        return mItems;
    }

    /**
     * Starts from super.clone, then replaces the status and the items with copies: the array is
     * cloned and each element is then swapped for its own clone, so the copy shares no item with
     * this object. A CloneNotSupportedException is only printed, and the info is returned with
     * whatever was copied before it.
     */
    @Override
    public McbLightEnvInfo clone() {
        McbLightEnvInfo info = (McbLightEnvInfo) super.clone();
        try {
            info.mDevStat = mDevStat == null ? null : mDevStat.clone();
            if(mItems!=null){
                info.mItems = mItems.clone();
                for(int i=0;i<mItems.length;i++){
                    info.mItems[i] = mItems[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Names the members in a fixed order: digest, common info, status, then history items.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mDevStat",
                "mItems",
        };
    }

    /**
     * 自动生成的设备
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface devInfo) {
            return new McbLightEnvSlave((McbLightEnvInfo) devInfo);
        }
    };

    /**
     * 设置自动生成对象
     * @param generator
     */
    public static void setDevGenerator(DevGenerator generator) {
        // The field is static, so from then on createDevInterface uses the new generator for every
        // McbLightEnvInfo.
        sDevGenerator = generator;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.SECURITY;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // An unbound device leaves data untouched; otherwise only the online flag is set.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }

    @Override
    public boolean hasEmergencyInfo() {
        return true;
    }

    @Override
    public boolean isEmergencyWarning() {
        // Without a status, the battery level passed on is 0.
        return UiUtils.Dev.isLowPowerAlarm(mDevStat != null
                ? mDevStat.getBattery() : 0);
    }

    // 直流供电下发命令
    public static native int  jniSetGhjWorkTime(int handle, byte workStart, byte workEnd);
    public static native int  jniSetGhjWorkInv(int handle, short interval);
    public static native int  jniSetGhjAdjust(int handle, int rate, int rateAmp);

    // 电池供电下发命令
    public static native int  jniCapGhjHisNow(int handle);

    // 查询命令
    public static native int  jniQueryGhjHisItem(int handle, int hisId, int dataIdx,
                                                  byte light);
    public static native int  jniQueryGhjAdjust(int handle);
}
