/*
 * Snapshot of one community's linkage data as native code fills it. clone gives a copy whose rule
 * array, scene array and scene objects are separate from the original's, so changes to the copy's
 * arrays do not reach the original.
 */
package com.galmevo.lnkg.data;

/**
 * 一个社区(家庭)的联动信息 (native 填充): 句柄, ID, 是否在线, 规则(JSON)与场景
 */
public class ClibLnkgCmntyInfo implements Cloneable {
    public int mHandle;
    public int mId;
    public boolean mIsOnline;
    /** 规则时间戳, 规则变化时增加 */
    public int mRuleTimestamp;
    /** 规则 JSON, 每条一个 */
    public String[] mRules;
    public ClibLnkgScene[] mScenes;

    public static String[] memberSequence() {
        return new String[]{"mHandle", "mId", "mIsOnline", "mRuleTimestamp", "mRules", "mScenes"};
    }

    public int getHandle() {
        return mHandle;
    }

    public int getId() {
        return mId;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public int getRuleTimestamp() {
        return mRuleTimestamp;
    }

    public String[] getRules() {
        return mRules;
    }

    public ClibLnkgScene[] getScenes() {
        return mScenes;
    }

    /**
     * 向云端查询本社区的所有规则, 结果通过更新事件返回
     * @return 0 成功
     */
    public int queryRule() {
        // Passes this community's handle with 0 as the second argument.
        return LnkgInfo.jniLnkgRuleQuery(mHandle, 0);
    }

    @Override
    public ClibLnkgCmntyInfo clone() {
        try {
            ClibLnkgCmntyInfo info = (ClibLnkgCmntyInfo) super.clone();
            // Strings cannot change, so cloning the array alone separates the rules.
            info.mRules = mRules != null ? mRules.clone() : null;
            if (mScenes != null) {
                info.mScenes = new ClibLnkgScene[mScenes.length];
                for (int i = 0; i < mScenes.length; i++) {
                    // Null scene entries stay null in the copy.
                    info.mScenes[i] = mScenes[i] != null ? mScenes[i].clone() : null;
                }
            }
            return info;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
