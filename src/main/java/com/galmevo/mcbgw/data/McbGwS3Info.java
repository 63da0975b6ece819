/*
 * Extends the gateway info with an S3 bind limit; memberSequence lists the base member names in
 * fixed order, with mBindLimit last.
 */
package com.galmevo.mcbgw.data;

/**
 * S3 网关信息：网关信息加上 S3 的绑定数量限制
 */
public class McbGwS3Info extends McbGwInfo {
    public ClibMcbBindLimit mBindLimit;

    public static String[] memberSequence() {
        final String[] sequence = {"mDigest", "mCommonInfo", "mGwInfo", "mSlaves", "mUnionCtrl", "mBindLimit"};
        return sequence;
    }
}
