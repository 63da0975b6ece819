/*
 * Plain record of one alarm phone number and its name; clone copies both string references, which
 * is enough because strings are immutable.
 */
package com.galmevo.mcbgw.data;

/**
 * HP 网关的一个报警电话
 */
public class ClibHpGwPhone implements Cloneable {
    public String mPhone;
    public String mName;

    public static String[] memberSequence() {
        final String[] sequence = {"mPhone", "mName"};
        return sequence;
    }

    @Override
    public ClibHpGwPhone clone() throws CloneNotSupportedException {
        return (ClibHpGwPhone) super.clone();
    }
}
