package com.galmevo.view.recyview.impl;

/**
 * 勾选状态, level 用于 level-list 图片切换
 */
public enum CheckState {
    /** 全部未勾选 */
    ALL_UNCHECKED(0),
    /** 部分勾选 */
    HAS_CHECKED(1),
    /** 全部勾选 */
    ALL_CHECKED(2);

    private final int mLevel;

    CheckState(int level) {
        mLevel = level;
    }

    /**
     * @return 图片 level
     */
    public int getLevel() {
        return mLevel;
    }
}
