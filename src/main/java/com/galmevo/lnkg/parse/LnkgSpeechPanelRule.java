/*
 * Stores a speech-panel binding as an ordinary custom rule. The IF side is a speech_panel trigger:
 * its SN is the bus panel and its temp_id config is the template. The THEN side is an lnkg_rule
 * action whose rule_ids config lists the bound rules. bindLnkgRuleIds builds this shape or
 * refreshes an existing rule through LnkgCmntyInterface. The readers and matchers find the first
 * speech_panel trigger through getPanelTrigger, or the first lnkg_rule action.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.api.LnkgCmntyInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音面板规则: 语音面板(总线子设备)的一个语音模板触发时, 执行绑定的若干联动规则
 * <p>IF: 设备 {@link #DEV_SPEECH_PANEL}, SN 为面板, 配置 {@link #CFG_TEMP_ID} 为模板ID;
 * THEN: 设备 {@link #DEV_LNKG_RULE}, 配置 {@link #CFG_RULE_IDS} 为绑定的规则ID</p>
 */
public class LnkgSpeechPanelRule extends LnkgCustomRule {
    public static final String DEV_SPEECH_PANEL = "speech_panel";
    public static final String CFG_TEMP_ID = "temp_id";
    public static final String DEV_LNKG_RULE = "lnkg_rule";
    public static final String CFG_RULE_IDS = "rule_ids";

    @Override
    public String getFormat() {
        return FORMAT_SPEECH_PANEL;
    }

    /**
     * 把规则绑定到面板的语音模板: 已有该模板的规则时修改它(保留规则ID), 否则新建(规则ID为0)
     */
    public static LnkgSpeechPanelRule bindLnkgRuleIds(LnkgCmntyInterface cmntyInterface, long masterSn,
                                                      long slaveSn, int tempId, ArrayList<Integer> ruleIds) {
        // A null interface, or no stored rule, leads to building a new rule; a rule that is found
        // keeps its trigger and its id.
        LnkgSpeechPanelRule rule = cmntyInterface != null
                ? cmntyInterface.getSpeechPanelRule(masterSn, slaveSn, tempId) : null;
        if (rule == null) {
            rule = new LnkgSpeechPanelRule();
            rule.setRuleType(RULE_TYPE_CUSTOM);
            rule.setEnable(true);
            LnkgRuleTrigDev trigDev = new LnkgRuleTrigDev();
            trigDev.setDevId(DEV_SPEECH_PANEL);
            // With slaveSn 0, addSn would store masterSn as a standalone Long, and matchPanel only
            // checks bus entries.
            trigDev.addSn(masterSn, slaveSn);
            LnkgCfgItemBase tempItem = new LnkgCfgItemBase();
            tempItem.setName(CFG_TEMP_ID);
            tempItem.setIntValue(tempId);
            ArrayList<LnkgCfgItemBase> trigCfgs = new ArrayList<>();
            trigCfgs.add(tempItem);
            trigDev.setDevConfigs(trigCfgs);
            rule.addTrigger(trigDev);
        }

        LnkgRuleExecDev execDev = new LnkgRuleExecDev();
        execDev.setDevId(DEV_LNKG_RULE);
        LnkgCfgItemBase idsItem = new LnkgCfgItemBase();
        idsItem.setName(CFG_RULE_IDS);
        idsItem.setArrValue(ruleIds);
        ArrayList<LnkgCfgItemBase> execCfgs = new ArrayList<>();
        execCfgs.add(idsItem);
        execDev.setDevConfigs(execCfgs);
        // The action list is rebuilt on every call, so the old THEN actions of an existing rule
        // are replaced, not merged.
        List<LnkgRuleAction> actions = new ArrayList<>();
        actions.add(execDev);
        rule.setThenActions(actions);
        return rule;
    }

    /**
     * @return 面板触发的模板ID, 没有时为0
     */
    @JSONField(serialize = false)
    public int getBindTempId() {
        LnkgRuleTrigDev trigDev = getPanelTrigger();
        LnkgCfgItemBase item = trigDev != null ? trigDev.findDevConfig(CFG_TEMP_ID) : null;
        // A missing config also gives 0, so a template id of 0 looks the same as no binding.
        return item != null ? item.getIntValue() : 0;
    }

    /**
     * @return 绑定的规则ID
     */
    @JSONField(serialize = false)
    public List<Integer> getBindTempRuleIds() {
        for (LnkgRuleExecDev execDev : getExecDevs()) {
            if (DEV_LNKG_RULE.equals(execDev.getDevId())) {
                LnkgCfgItemBase item = execDev.findDevConfig(CFG_RULE_IDS);
                if (item != null) {
                    // Only the first lnkg_rule action that has rule_ids counts; if there is none,
                    // a new empty list is returned.
                    return item.getArrValue();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * @return 是否是面板(masterSn, slaveSn)的模板 tempId 触发的规则
     */
    public boolean matchPanelTrigger(long masterSn, long slaveSn, int tempId) {
        LnkgRuleTrigDev trigDev = getPanelTrigger();
        // A rule with no panel trigger, or a different template id, fails before any SN check.
        if (trigDev == null || getBindTempId() != tempId) {
            return false;
        }
        return matchPanel(trigDev, masterSn, slaveSn);
    }

    /**
     * @return 是否是面板(masterSn, slaveSn)的规则
     */
    public boolean matchPanel(long masterSn, long slaveSn) {
        LnkgRuleTrigDev trigDev = getPanelTrigger();
        return trigDev != null && matchPanel(trigDev, masterSn, slaveSn);
    }

    private static boolean matchPanel(LnkgRuleTrigDev trigDev, long masterSn, long slaveSn) {
        List<Object> sns = trigDev.getSn();
        if (sns != null) {
            for (Object o : sns) {
                // Standalone Long entries are skipped; only bus entries are asked through
                // containSn.
                if (o instanceof LnkgMcbSn && ((LnkgMcbSn) o).containSn(masterSn, slaveSn)) {
                    return true;
                }
            }
        }
        return false;
    }

    private LnkgRuleTrigDev getPanelTrigger() {
        LnkgRuleIfCondition condition = getIfConditions();
        if (condition != null) {
            // getTriggers cannot be null, because LnkgRuleIfCondition always keeps its list.
            for (LnkgRuleTrigDev trigDev : condition.getTriggers()) {
                if (DEV_SPEECH_PANEL.equals(trigDev.getDevId())) {
                    return trigDev;
                }
            }
        }
        return null;
    }
}
