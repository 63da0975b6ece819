/*
 * Holds the same fields, in the same order, as S0CbenGwInfo and reuses its deep clone, but hands
 * out a CbenGwDev instead of a McbGwS0CbenDev as the device interface.
 */
package com.galmevo.mcbgw.cben.data;

import com.galmevo.mcbgw.cben.dev.CbenGwDev;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Cben 网关信息：与 S0 Cben 网关相同的数据，界面为 Cben 网关
 */
public class CbenGwInfo extends S0CbenGwInfo {

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl", "mScmCb2Info"};
        return sequence;
    }

    @Override
    public CbenGwInfo clone() {
        return (CbenGwInfo) super.clone();
    }

    @Override
    public DevInterface createDevInterface() {
        return new CbenGwDev(this);
    }
}
