/*
 * Native-filled scene record; every field is a primitive or a String, so the shallow clone copies
 * it fully.
 */
package com.galmevo.lnkg.data;

/**
 * 社区中的一个场景 (native 填充): 场景ID(sname), 名称, 对应的场景规则ID
 */
public class ClibLnkgScene implements Cloneable {
    /** 场景ID (sname) */
    public int mId;
    public String mName;
    /** 场景类型 */
    public int mType;
    public boolean mEnable;
    /** 场景规则ID, 0 表示还没有规则 */
    public int mRuleId;

    public static String[] memberSequence() {
        return new String[]{"mId", "mName", "mType", "mEnable", "mRuleId"};
    }

    /**
     * Checks only that the ID is nonzero; the name, type and rule ID are not looked at.
     */
    public boolean isValid() {
        return mId != 0;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getRuleId() {
        return mRuleId;
    }

    @Override
    public ClibLnkgScene clone() {
        try {
            return (ClibLnkgScene) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
