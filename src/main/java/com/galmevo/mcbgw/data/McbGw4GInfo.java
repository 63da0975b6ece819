/*
 * Extends the gateway info with 4G data, which memberSequence places last, and clones that data on
 * top of the parent's copy. Its own generator always builds a McbGw4GDev. It has no setter, so
 * McbGwInfo.setDevGenerator does not change what this class creates.
 */
package com.galmevo.mcbgw.data;

import com.galmevo.mcbgw.dev.McbGw4GDev;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 4G 网关信息：网关信息加上 4G 流量信息
 */
public class McbGw4GInfo extends McbGwInfo {
    public ClibG4GwInfo mG4Info;

    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface info) {
            // The cast holds because createDevInterface passes this, and the generator is private.
            return new McbGw4GDev((McbGw4GInfo) info);
        }
    };

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl", "mG4Info"};
        return sequence;
    }

    @Override
    public McbGw4GInfo clone() {
        McbGw4GInfo info = (McbGw4GInfo) super.clone();
        try {
            info.mG4Info = mG4Info == null ? null : mG4Info.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }
}
