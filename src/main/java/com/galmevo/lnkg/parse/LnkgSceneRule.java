/*
 * Describes a custom rule with a scene name and a list index, and reports FORMAT_SCENE as its
 * format.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 手动场景: 没有 IF 部分, 手动执行时运行 THEN 中的动作
 */
public class LnkgSceneRule extends LnkgCustomRule {
    private String mSceneName;
    /** 场景在列表中的序号 */
    private int mIndex;

    public static LnkgSceneRule buildDefaultRule() {
        LnkgSceneRule rule = new LnkgSceneRule();
        rule.setEnable(true);
        // A scene has no triggers, so the IF part is cleared; the name and index are left unset.
        rule.setIfConditions(null);
        return rule;
    }

    @Override
    public String getFormat() {
        return FORMAT_SCENE;
    }

    @JSONField(name = "scene_name")
    public void setSceneName(String sceneName) {
        mSceneName = sceneName;
    }

    @JSONField(name = "scene_name")
    public String getSceneName() {
        return mSceneName;
    }

    @JSONField(name = "index")
    public void setIndex(int index) {
        mIndex = index;
    }

    @JSONField(name = "index")
    public int getIndex() {
        return mIndex;
    }
}
