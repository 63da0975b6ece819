/*
 * One attempt within a match group: the infrared code id to send, and the id of the group that
 * follows. The fields are read directly.
 */
package com.galmevo.commonaircon.data;

/**
 * 匹配步骤中的一次尝试：要发送的红外编码编号，以及设备有反应后转到的匹配组（0 为结束）
 */
public class ClibCmacIrtTryItem {
    public int mIrId;
    public byte mNextMatchId;

    public static String[] memberSequence() {
        return new String[]{"mIrId", "mNextMatchId"};
    }

    public int getIrId() {
        return mIrId;
    }
}
