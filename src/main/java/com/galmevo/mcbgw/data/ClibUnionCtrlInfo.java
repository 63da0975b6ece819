/*
 * Holds the rule limit and the rule array, lets callers find a rule by id, and deep-clones the
 * array.
 */
package com.galmevo.mcbgw.data;

/**
 * 网关联动（union）规则信息
 */
public class ClibUnionCtrlInfo implements Cloneable {
    /** 规则的最大数量 */
    public int mMaxRuleCount;
    /** 规则 */
    public ClibUnionCtrlRule[] mRules;

    public static String[] memberSequence() {
        final String[] sequence = {"mMaxRuleCount", "mRules"};
        return sequence;
    }

    /** 按 id 找规则，没有时为 null */
    public ClibUnionCtrlRule getRule(byte id) {
        // Linear scan that skips null entries and returns the first rule whose id matches; a null
        // array or no match gives null.
        if (mRules != null) {
            for (ClibUnionCtrlRule rule : mRules) {
                if (rule != null && rule.mId == id) {
                    return rule;
                }
            }
        }
        return null;
    }

    @Override
    public ClibUnionCtrlInfo clone() throws CloneNotSupportedException {
        ClibUnionCtrlInfo info = (ClibUnionCtrlInfo) super.clone();
        if (mRules != null) {
            // The new array keeps null entries at their index, so positions match the original.
            info.mRules = new ClibUnionCtrlRule[mRules.length];
            for (int i = 0; i < mRules.length; i++) {
                info.mRules[i] = mRules[i] == null ? null : mRules[i].clone();
            }
        }
        return info;
    }
}
