/*
 * Extends the gateway info with an S9 alarm-phone block; memberSequence lists the base member
 * names, with mHpGwInfo last.
 */
package com.galmevo.mcbgw.data;

/**
 * S9 网关信息：网关信息加上报警电话设置
 */
public class McbGwS9Info extends McbGwInfo {
    public ClibHpGwInfo mHpGwInfo;

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl", "mHpGwInfo"};
        return sequence;
    }
}
