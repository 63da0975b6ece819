package com.galmevo.lnkg.parse;

/**
 * 自定义规则 IF 部分的触发设备
 */
public class LnkgRuleTrigDev extends LnkgRuleDev {
}
