/*
 * One matching group from the SDK: the key to send and the IR code ids to try in turn, with fields
 * in memberSequence order.
 */
package com.galmevo.mcbbldirt.data;

/**
 * 蓝牙红外匹配的一步：组编号、要试的按键和依次尝试的红外编码，由 SDK 填充（jniGetMatchStep）
 */
public class ClibBldIrtMatchItem {
    public byte mMatchId;
    public byte mKeyId;
    public int[] mIrIds;

    public static String[] memberSequence() {
        return new String[]{"mMatchId", "mKeyId", "mIrIds"};
    }
}
