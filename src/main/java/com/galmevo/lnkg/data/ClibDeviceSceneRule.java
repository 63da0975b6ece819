/*
 * Holds one target SN with an action byte and a value; memberSequence returns the three field
 * names in declared order.
 */
package com.galmevo.lnkg.data;

/**
 * 下发到设备的本地场景动作: 目标设备 SN 与动作参数
 */
public class ClibDeviceSceneRule {
    public long mSn;
    public byte mAction;
    public int mValue;

    public ClibDeviceSceneRule() {
    }

    public static String[] memberSequence() {
        return new String[]{"mSn", "mAction", "mValue"};
    }

    public ClibDeviceSceneRule(long sn, byte action, int value) {
        mSn = sn;
        mAction = action;
        mValue = value;
    }
}
