package com.galmevo.lnkg.parse;

import java.io.Serializable;

/**
 * 规则 THEN 部分的一个动作 (目前为设备执行动作 {@link LnkgRuleExecDev})
 */
public interface LnkgRuleAction extends Serializable {
}
