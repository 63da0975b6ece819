/*
 * One matching group from the SDK: its group id, the key to test, and the try items in order. Only
 * the group id has a getter.
 */
package com.galmevo.commonaircon.data;

/**
 * 红外码匹配的一组步骤：组编号、要试的按键和依次尝试的编码，由 SDK 填充（jniCmacGetMatchStep）
 */
public class ClibCmacIrtMatchItem {
    public byte mMatchId;
    public byte mKeyId;
    public ClibCmacIrtTryItem[] mTryItems;

    public static String[] memberSequence() {
        return new String[]{"mMatchId", "mKeyId", "mTryItems"};
    }

    public byte getMatchId() {
        return mMatchId;
    }
}
