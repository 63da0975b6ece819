package com.galmevo.lnkg;

import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 场景管理: 前 {@link #DEFAULT_SCENE_NUM} 个场景位置是默认场景, 有固定的名字
 */
public class LnkgSceneManager {
    /** 默认场景个数 */
    public static final int DEFAULT_SCENE_NUM = 4;

    /**
     * @param index 场景位置, 从0开始
     */
    public boolean isDefaultScene(int index) {
        return index >= 0 && index < DEFAULT_SCENE_NUM;
    }

    /**
     * @return 默认场景的名字 (场景序号从1开始), 不是默认场景时为null
     */
    public String getDefaultSceneName(int index) {
        if (!isDefaultScene(index)) {
            return null;
        }
        return ThemeManager.getString(R.string.lnkg_scene_default_name, index + 1);
    }
}
