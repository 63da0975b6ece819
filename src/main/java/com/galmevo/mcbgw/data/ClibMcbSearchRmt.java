/*
 * Record of a remote found by a gateway search: its id and type. Both are primitives, so clone
 * gives a full copy.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关搜索到的遥控器
 */
public class ClibMcbSearchRmt implements Cloneable {
    public long mRemoteId;
    public int mType;

    public static String[] memberSequence() {
        final String[] sequence = {"mRemoteId", "mType"};
        return sequence;
    }

    @Override
    public ClibMcbSearchRmt clone() throws CloneNotSupportedException {
        return (ClibMcbSearchRmt) super.clone();
    }
}
