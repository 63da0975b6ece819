/*
 * A speech item bound to an ExecutorType and optional ExecuteData, created only through the static
 * factories. Scene items carry rule ids and are flagged as both scene and specific.
 */
package com.galmevo.wukit.protocol.speech.data.word;

import com.galmevo.wukit.protocol.speech.data.ExecuteData;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 可执行的词条：名字对应一个执行者类型及其数据
 */
public class ExecutorItem extends SpeechItem {
    private final ExecutorType mType;
    private ExecuteData mExecuteData;
    /** 是否指向一个具体对象（如某个分组），而不是一类设备 */
    private boolean mSpecificDev;
    /**
     * Set only by buildSceneItem; there is no setter.
     */
    private boolean mScene;

    private ExecutorItem(String name, ExecutorType type) {
        super(name);
        mType = type;
    }

    public static ExecutorItem buildItem(String name, ExecutorType type) {
        return new ExecutorItem(name, type);
    }

    /** 场景词条：执行这些联动规则 */
    public static ExecutorItem buildSceneItem(String name, ExecutorType type, int[] ruleIds) {
        // For example, buildSceneItem("Movie", EXE_SCENE, new int[]{3, 7}) gives getIds() = [3,
        // 7], isScene() true and isSpecificDev() true.
        ExecutorItem item = new ExecutorItem(name, type);
        item.mExecuteData = new ExecuteData(ruleIds);
        item.mScene = true;
        item.mSpecificDev = true;
        return item;
    }

    public ExecutorType getExecutorType() {
        return mType;
    }

    public void setExecuteData(ExecuteData data) {
        mExecuteData = data;
    }

    public ExecuteData getExecuteData() {
        return mExecuteData;
    }

    public void setSpecificDev(boolean specific) {
        mSpecificDev = specific;
    }

    public boolean isSpecificDev() {
        return mSpecificDev;
    }

    public boolean isScene() {
        return mScene;
    }
}
