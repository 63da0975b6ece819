/*
 * Holds the gateway's alarm phone list and SMS flag. memberSequence gives the field order, and
 * clone copies the fields.
 */
package com.galmevo.mcbgw.data;

/**
 * HP 网关的报警电话设置
 */
public class ClibHpGwInfo implements Cloneable {
    /** 报警电话 */
    public ClibHpGwPhone[] mPhones;
    public boolean mSmsEnable;

    public static String[] memberSequence() {
        final String[] sequence = {"mPhones", "mSmsEnable"};
        return sequence;
    }

    @Override
    public ClibHpGwInfo clone() throws CloneNotSupportedException {
        return (ClibHpGwInfo) super.clone();
    }
}
