/*
 * A device-triggered or timed rule whose JSON holds "if" conditions and a "then" action list,
 * converted by fastjson through the annotated accessors. Reading "then" goes through setThen,
 * which makes each JSON object an LnkgRuleExecDev; code-side changes use setThenActions and
 * addThenAction, which fastjson skips. buildDefaultRule gives an enabled rule with no ID, to which
 * triggers and actions are added before toJson.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义联动规则: IF 触发设备, THEN 执行设备
 */
public class LnkgCustomRule extends LnkgRuleBase {
    /**
     * Starts non-null, but setIfConditions may store null, so the readers below check it.
     */
    private LnkgRuleIfCondition mIfConditions = new LnkgRuleIfCondition();
    private ArrayList<LnkgRuleAction> mThenActions = new ArrayList<>();

    /**
     * @param isTimer true: 定时规则; false: 自定义规则(设备触发)
     */
    public static LnkgCustomRule buildDefaultRule(boolean isTimer) {
        LnkgCustomRule rule = new LnkgCustomRule();
        rule.setRuleType(isTimer ? RULE_TYPE_TIMER : RULE_TYPE_CUSTOM);
        rule.setEnable(true);
        return rule;
    }

    @Override
    public String getFormat() {
        return FORMAT_CUSTOM;
    }

    @JSONField(name = "if")
    public void setIfConditions(LnkgRuleIfCondition condition) {
        mIfConditions = condition;
    }

    @JSONField(name = "if")
    public LnkgRuleIfCondition getIfConditions() {
        return mIfConditions;
    }

    @JSONField(name = "then")
    public void setThen(JSONArray actions) {
        // Each call replaces the whole list; a null array leaves it empty and null elements are
        // skipped.
        mThenActions = new ArrayList<>();
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                JSONObject jobj = actions.getJSONObject(i);
                if (jobj != null) {
                    mThenActions.add(jobj.toJavaObject(LnkgRuleExecDev.class));
                }
            }
        }
    }

    @JSONField(name = "then")
    public ArrayList<LnkgRuleAction> getThenActions() {
        return mThenActions;
    }

    /**
     * Excluded from JSON binding so that fastjson maps "then" only to setThen.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setThenActions(List<? extends LnkgRuleAction> actions) {
        mThenActions = new ArrayList<>();
        if (actions != null) {
            mThenActions.addAll(actions);
        }
    }

    public void addThenAction(LnkgRuleAction action) {
        mThenActions.add(action);
    }

    public void addTrigger(LnkgRuleTrigDev trigger) {
        if (mIfConditions == null) {
            mIfConditions = new LnkgRuleIfCondition();
        }
        mIfConditions.addTrigger(trigger);
    }

    /**
     * @return 本规则中以 devSn 为触发设备的次数
     */
    public int getTriggerRuleNum(long devSn) {
        // Counts triggers, not SNs: each trigger whose containDevSn is true adds one, so two
        // triggers on the same device give 2.
        int num = 0;
        if (mIfConditions != null) {
            for (LnkgRuleTrigDev trigDev : mIfConditions.getTriggers()) {
                if (trigDev.containDevSn(devSn)) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * @return 本规则的执行设备
     */
    @JSONField(serialize = false)
    public List<LnkgRuleExecDev> getExecDevs() {
        // Kept out of serialization so no extra key is written; returns a new list of only the
        // LnkgRuleExecDev actions, in list order.
        List<LnkgRuleExecDev> result = new ArrayList<>();
        for (LnkgRuleAction action : mThenActions) {
            if (action instanceof LnkgRuleExecDev) {
                result.add((LnkgRuleExecDev) action);
            }
        }
        return result;
    }
}
