/*
 * Describes the infrared code state; clone deep-copies the candidate array and each panel in it,
 * so edits to a copy's panels do not reach the original.
 */
package com.galmevo.wukong.data;

/**
 * 悟空的红外编码信息：当前编码 id、候选编码、共用码标志和可否切换红外模式，由 SDK 填充
 */
public class ClibWukongIr implements Cloneable {
    /** 当前使用的编码 id, 0 为未匹配 */
    public int mCurPairId;
    /** 候选编码 */
    public ClibWukongIrPanel[] mPairPanels;
    /** 开和关是同一个码 */
    public boolean mSameCodePower;
    /** 风向开关是同一个码 */
    public boolean mSameCodeWindDirect;
    /** 可切换红外模式（开关面板） */
    public boolean mCanSwitchIrMode;
    /** 红外模式：0 空调, 1 开关面板 */
    public byte mIrMode;

    public static String[] memberSequence() {
        return new String[]{"mCurPairId", "mPairPanels", "mSameCodePower", "mSameCodeWindDirect", "mCanSwitchIrMode", "mIrMode"};
    }

    public boolean isCanSwitchIrMode() {
        return mCanSwitchIrMode;
    }

    @Override
    public ClibWukongIr clone() throws CloneNotSupportedException {
        ClibWukongIr obj = (ClibWukongIr) super.clone();
        if (mPairPanels != null) {
            // The array is cloned before the loop so the loop writes cloned panels into the copy's
            // slots, leaving the original's untouched; null entries stay null.
            obj.mPairPanels = mPairPanels.clone();
            for (int i = 0; i < mPairPanels.length; i++) {
                obj.mPairPanels[i] = mPairPanels[i] == null ? null : mPairPanels[i].clone();
            }
        }
        return obj;
    }
}
