/*
 * Holds a rule's IF part: a logic flag (0 means any trigger, 1 means all) and the list of trigger
 * devices, mapped to the keys logic and triggers.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义规则的 IF 部分: 触发设备与它们之间的逻辑 (任一满足 / 全部满足)
 */
public class LnkgRuleIfCondition implements Serializable {
    public static final int LOGIC_OR = 0;
    public static final int LOGIC_AND = 1;

    private int mLogic = LOGIC_OR;
    private ArrayList<LnkgRuleTrigDev> mTriggers = new ArrayList<>();

    @JSONField(name = "logic")
    public void setLogic(int logic) {
        mLogic = logic;
    }

    @JSONField(name = "logic")
    public int getLogic() {
        return mLogic;
    }

    @JSONField(name = "triggers")
    public void setTriggers(List<LnkgRuleTrigDev> triggers) {
        // Copying into a new list keeps mTriggers non-null even for null input. addTrigger and
        // callers that loop over getTriggers rely on that.
        mTriggers = new ArrayList<>();
        if (triggers != null) {
            mTriggers.addAll(triggers);
        }
    }

    @JSONField(name = "triggers")
    public List<LnkgRuleTrigDev> getTriggers() {
        return mTriggers;
    }

    public void addTrigger(LnkgRuleTrigDev trigger) {
        mTriggers.add(trigger);
    }
}
