/*
 * Adds the THEN-side fields to a rule device, mapped to the keys group, delay and slf_max_line:
 * bus groups per gateway, a delay value and a maximum line count. Implementing LnkgRuleAction lets
 * it sit in a rule's action list.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义规则 THEN 部分的执行设备: 在设备(或总线分组)上设置配置项
 */
public class LnkgRuleExecDev extends LnkgRuleDev implements LnkgRuleAction {
    public static final String KEY_GROUP = "group";
    public static final String KEY_DELAY = "delay";
    public static final String KEY_SLF_MAX_LINE = "slf_max_line";

    private ArrayList<LnkgRuleGroup> mMcbGroup;
    private int mDelay;
    /** 单火线设备的最大路数, 0 表示不是单火线设备 */
    private int mSlfLineCountMax;

    @JSONField(name = KEY_GROUP)
    public void setMcbGroup(ArrayList<LnkgRuleGroup> groups) {
        mMcbGroup = groups;
    }

    @JSONField(name = KEY_GROUP)
    public List<LnkgRuleGroup> getMcbGroup() {
        return mMcbGroup;
    }

    /**
     * 添加网关 gwSn 下的分组
     */
    public void addMcbGroup(long gwSn, int groupId) {
        if (mMcbGroup == null) {
            mMcbGroup = new ArrayList<>();
        }
        // Merges into the entry for the same gateway, and addGroupId ignores repeats there. So
        // calling (7, 2) twice leaves one gateway-7 entry with groups [2].
        for (LnkgRuleGroup group : mMcbGroup) {
            if (group.getMcbGwSn() == gwSn) {
                group.addGroupId(groupId);
                return;
            }
        }
        mMcbGroup.add(new LnkgRuleGroup(gwSn, groupId));
    }

    @JSONField(name = KEY_DELAY)
    public void setDelay(int delay) {
        mDelay = delay;
    }

    @JSONField(name = KEY_DELAY)
    public int getDelay() {
        return mDelay;
    }

    @JSONField(name = KEY_SLF_MAX_LINE)
    public void setSlfLineCountMax(int max) {
        mSlfLineCountMax = max;
    }

    @JSONField(name = KEY_SLF_MAX_LINE)
    public int getSlfLineCountMax() {
        return mSlfLineCountMax;
    }
}
