/*
 * Static helpers for the linkage pages: calcRuleTriggerNum counts how often a device is used as a
 * trigger across the community's custom rules, and doSlfCompatTrans writes each single-line-fire
 * execution device's line count into a custom rule.
 */
package com.galmevo.lnkg.ui.helper;

import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;

/**
 * 联动页面的公用计算
 */
public final class LnkgUtils {
    /** 单火线设备ID */
    public static final String DEV_SINGLE_LINE_FIRE = "single_line_fire";

    /**
     * Private constructor, since the class only offers static methods.
     */
    private LnkgUtils() {
    }

    /**
     * @param excludeRuleId 不计入的规则 (正在编辑的规则), 0 表示全部计入
     * @return 社区规则中以设备 devSn 为触发设备的次数
     */
    public static int calcRuleTriggerNum(LnkgCmntyInterface cmntyInterface, long devSn, int excludeRuleId) {
        int num = 0;
        if (cmntyInterface == null) {
            return num;
        }
        for (LnkgRuleBase rule : cmntyInterface.getLnkgRules()) {
            // Only custom rules are counted. Because 0 means no exclusion, a rule whose id is 0
            // cannot be excluded. Example: rule 3 uses the device twice, rule 4 once; excluding 4
            // gives 2.
            if (rule instanceof LnkgCustomRule && (excludeRuleId == 0 || rule.getRuleId() != excludeRuleId)) {
                num += ((LnkgCustomRule) rule).getTriggerRuleNum(devSn);
            }
        }
        return num;
    }

    /**
     * 单火线兼容: 单火线执行设备带上所选设备的最大路数 (由开关面板模块按单火线控件类型提供)
     */
    public static void doSlfCompatTrans(LnkgCustomRule rule) {
        // A null rule is ignored.
        if (rule == null) {
            return;
        }
        for (LnkgRuleExecDev execDev : rule.getExecDevs()) {
            if (!DEV_SINGLE_LINE_FIRE.equals(execDev.getDevId())) {
                continue;
            }
            // The switch module is asked with the DHX UI type for the selected device. Unless it
            // answers with a CircuitCount, the device's max line count is left as it was.
            LnkgUiDataBase uiData = LnkgUiMediator.getInstance().uiDataRequest(execDev.getSeltDevSn(),
                    LnkgManifestCfgItemV2.UiType.DHX.ordinal());
            if (uiData instanceof CircuitCount) {
                execDev.setSlfLineCountMax(((CircuitCount) uiData).getMaxLine());
            }
        }
    }
}
