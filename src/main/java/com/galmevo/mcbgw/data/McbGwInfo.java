/*
 * Gateway device info that the SDK fills, holding gateway data, the slave array and union rules.
 * getSlaveInfos merges the SDK slaves with virtual slaves built by each module generator. The
 * lookup methods search the gateway first, then that merged list, by handle or by serial. clone
 * deep-copies the nested data, and createDevInterface goes through a replaceable static generator.
 */
package com.galmevo.mcbgw.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.McbGwModule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关设备信息：WiFi 信息、网关数据、其下的从设备信息和联动（union）规则，由 SDK 填充
 */
public class McbGwInfo extends WifiDevInfo {
    /** 网关数据（分组、升级、能力） */
    public ClibMcbGw mGwInfo;
    /** 网关下的从设备（包括未绑定的） */
    public McbSlaveInfo[] mSlaves;
    /** 联动规则，不支持时为 null */
    public ClibUnionCtrlInfo mUnionCtrl;

    /**
     * The default builds a McbGwDev. setDevGenerator replaces it for every McbGwInfo whose class
     * does not override createDevInterface.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            return new McbGwDev((McbGwInfo) info);
        }
    };

    public static void setDevGenerator(DevGenerator generator) {
        sDevGenerator = generator;
    }

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl"};
        return sequence;
    }

    /** 网关数据 */
    public ClibMcbGw getGwData() {
        return mGwInfo;
    }

    /**
     * 所有从设备信息：SDK 给出的从设备，加上各模块的生成器由网关数据生成的虚拟从设备
     */
    @NonNull
    public List<McbSlaveInfo> getSlaveInfos() {
        // Builds a new list on each call, so the generators run every time. SDK slaves come first;
        // null entries and null generator results are skipped.
        List<McbSlaveInfo> list = new ArrayList<>();
        if (mSlaves != null) {
            for (McbSlaveInfo slave : mSlaves) {
                if (slave != null) {
                    list.add(slave);
                }
            }
        }
        for (McbIInfoGenerator generator : McbGwModule.sIDevInfoGeneratorList) {
            List<McbSlaveInfo> infos = generator.generateInfos(this);
            if (infos != null) {
                list.addAll(infos);
            }
        }
        return list;
    }

    @Override
    public McbGwInfo clone() {
        // Nested objects are copied too; slaves are cloned one by one, with nulls kept at their
        // index.
        McbGwInfo info = (McbGwInfo) super.clone();
        try {
            info.mGwInfo = mGwInfo == null ? null : mGwInfo.clone();
            info.mUnionCtrl = mUnionCtrl == null ? null : mUnionCtrl.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (mSlaves != null) {
            info.mSlaves = new McbSlaveInfo[mSlaves.length];
            for (int i = 0; i < mSlaves.length; i++) {
                info.mSlaves[i] = mSlaves[i] == null ? null : mSlaves[i].clone();
            }
        }
        return info;
    }

    @Override
    public boolean hasSlave() {
        // Reports slaves even when the array is empty or null.
        return true;
    }

    @Override
    public boolean hasGroup() {
        // True only when the group array is non-empty; missing gateway data or a missing array
        // counts as no groups.
        return mGwInfo != null && mGwInfo.mGroups != null && mGwInfo.mGroups.length > 0;
    }

    @Override
    public DevInfoInterface getInfoInterface(int handle) {
        if (getHandle() == handle) {
            return this;
        }
        // SDK slaves come before generated ones, so a handle shared by both resolves to the SDK
        // slave; no match returns null.
        for (McbSlaveInfo slave : getSlaveInfos()) {
            if (slave.getHandle() == handle) {
                return slave;
            }
        }
        return null;
    }

    @Override
    public DevInfoInterface getInfoInterface(long sn) {
        if (getSn() == sn) {
            return this;
        }
        // Same search order as the handle lookup, compared by serial.
        for (McbSlaveInfo slave : getSlaveInfos()) {
            if (slave.getSn() == sn) {
                return slave;
            }
        }
        return null;
    }

    @Override
    public List<DevInfoInterface> getInfoInterfaces() {
        List<DevInfoInterface> list = new ArrayList<>();
        list.add(this);
        // The gateway comes first, then every slave from getSlaveInfos.
        list.addAll(getSlaveInfos());
        return list;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // The appliance data is just the online state.
        data.setData(isOnline());
    }
}
