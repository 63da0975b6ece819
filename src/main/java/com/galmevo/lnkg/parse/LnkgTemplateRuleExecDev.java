/*
 * Models the execution side of a rule: the then_result, then_sn, delay and group keys are mapped
 * onto the base class's user configs, SNs and groups. The setter for for_user_config is overridden
 * to do nothing, so user configs arrive only through then_result. After parsing, ruleFormat can
 * move one common config item into the delay. convert2CustomFormat then builds the client-side
 * LnkgRuleExecDev with a mapped device id and converted config items.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 对应模板解析后 JSON 中规则执行表达式的设备数据
 *
 */
public class LnkgTemplateRuleExecDev extends LnkgTemplateDev {
    public static final String KEY_DELAY = "delay";
    public static final String KEY_GROUP = "group";
    public static final String KEY_THEN_RESULT = "then_result";
    public static final String KEY_THEN_SN = "then_sn";

    private static JsonChecker sJsonChecker = new JsonChecker();

    /**
     * Set from the "delay" key or by ruleFormat; copyRuleExecInfo in the base class writes it into
     * a "delay" config item when it is positive.
     */
    private int mDelay;

    static JsonCompatibleChecker.Result checkJson(JSONObject jobj) {
        return sJsonChecker.check(jobj, null);
    }

    public LnkgTemplateRuleExecDev() {

    }

    public LnkgTemplateRuleExecDev(LnkgTemplateDev template) {
        super(template);
    }

    /**
     * 使后期转储或传递时使用客户端公用的设备格式
     */
    public LnkgRuleExecDev convert2CustomFormat() {
        LnkgRuleExecDev execDev = new LnkgRuleExecDev();

        String templateDevId = getDevId();
        // 替换设备ID
        String customId = map2CustomId(templateDevId);
        execDev.setDevId(customId);
        // ---- config ----
        ArrayList<LnkgCfgItemBase> tempCfg = new ArrayList<>();
        ArrayList<LnkgCfgItemBase> fixCfgs = getFixedConfigs();
        ArrayList<LnkgCfgItemBase> userCfgs = getUserConfigs();
        if (!SysUtils.Arrays.isEmpty(fixCfgs)) {
            tempCfg.addAll(fixCfgs);
        }

        if (!SysUtils.Arrays.isEmpty(userCfgs)) {
            tempCfg.addAll(userCfgs);
        }

        // 替换配置项ID
        for (int i = 0; i < tempCfg.size(); i++) {
            LnkgCfgItemBase tempItem = tempCfg.get(i);
            LnkgCfgItemBase devItem = tempItem.convert2CustomItem(customId);
            if (devItem == null){
                // 存在自定义ID无法识别情况，丢弃对应的配置
                tempCfg.remove(i);
                --i;
                continue;
            }
            tempCfg.set(i, devItem);
        }
        execDev.setDevConfigs(tempCfg);
        // ---- arg ----
        ArrayList<Object> tempArg = getSn();
        // SNs are deep-copied for the output, and the group list is passed as getRuleGroup returns
        // it, which is null when it is empty.
        execDev.setSeltDevSns(SysUtils.Clone.serializeDeepCopy(tempArg));
        // ---- grp ----
        ArrayList<LnkgRuleGroup> tempGrp = (ArrayList<LnkgRuleGroup>) getRuleGroup();
        execDev.setMcbGroup(tempGrp);

        // 单火线设备需要注入一些特有信息
        if (customId.equals("single_line_fire")) {
            List<Long> seltDevSns = execDev.getSeltDevSn();
            LnkgUiDataBase uiData = LnkgUiMediator.getInstance()
                    .uiDataRequest(seltDevSns, LnkgManifestCfgItemV2.UiType.DHX.ordinal());
            if (uiData instanceof CircuitCount) {
                CircuitCount circuitCount = (CircuitCount)uiData;
                execDev.setSlfLineCountMax(circuitCount.getMaxLine());
            }
        }

        return execDev;
    }

    @JSONField(name = KEY_THEN_RESULT)
    public void setThenResult(ArrayList<LnkgCfgItemBase> result) {
        // Goes to the base setter explicitly, because this class's own setUserConfigs ignores its
        // input; unnamed items are still filtered out.
        super.setUserConfigs(result);
    }

    @JSONField(name = KEY_THEN_RESULT)
    public ArrayList<LnkgCfgItemBase> getThenResult() {
        return super.getUserConfigs();
    }

    @JSONField(name = KEY_THEN_SN)
    public void setSn(JSONArray sns) {
        // Uses the base parser, so then_sn elements become Long or LnkgMcbSn entries.
        super.doSetDevSn(sns);
    }

    @Override
    @JSONField(name = KEY_THEN_SN)
    public ArrayList<Object> getSn() {
        return super.getSn();
    }

    @JSONField(name = KEY_DELAY)
    public void setDelay(int delay) {
        mDelay = delay;
    }

    @JSONField(name = KEY_DELAY)
    public Integer getDelay() {
        // Boxes the int field, so this is never null and is 0 when no delay was set.
        return mDelay;
    }

    @Override
    @JSONField(name = KEY_GROUP)
    public void setRuleGroup(ArrayList<LnkgRuleGroup> ruleGroups) {
        super.setRuleGroup(ruleGroups);
    }

    @Override
    @JSONField(name = KEY_GROUP)
    public List<LnkgRuleGroup> getRuleGroup() {
        // An empty group list is reported as null, so it is serialized as an absent key instead of
        // an empty array.
        final List<LnkgRuleGroup> temp = super.getRuleGroup();
        if (SysUtils.Arrays.isEmpty(temp)) {
            return null;
        }

        return temp;
    }

    /**
     * 执行表达式的用户配置由 then_result 设置，忽略 for_user_config
     */
    @Override
    @JSONField(name = KEY_USER_CONFIG, serialize = false)
    public void setUserConfigs(ArrayList<LnkgCfgItemBase> userConfigs) {
    }

    /**
     * 获取插件规则执行表达式的设备ID
     */
    @JSONField(name = KEY_DEVICE)
    @Override
    public String getDevId() {
        return super.getDevId();
    }

    @JSONField(name = KEY_SELECT_TYPE)
    @Override
    public Integer getSelectType() {
        return super.getSelectType();
    }

    /**
     * 规则格式化
     * <p>
     * 执行表达式中，若有公用配置项，则将其值提取为延时并从配置项中移除
     */
    @JSONField(serialize = false)
    void ruleFormat(LnkgManifestV1 manifest) {
        // The first fixed item found in the manifest's common config becomes the delay, or else
        // the first such user item does. At most one item is removed per call. For example, fixed
        // [brightness, d] with d common sets mDelay to d's int value and leaves [brightness].
        ArrayList<LnkgCfgItemBase> fixCfgs = getFixedConfigs();
        if (fixCfgs != null) {
            for (int k = 0; k < fixCfgs.size(); k++) {
                LnkgCfgItemBase item = fixCfgs.get(k);

                LnkgManifestCfgItemV1 cfg = manifest.findCfgInComm(item.getName());
                if (cfg != null) {
                    // 将配置项中的key、value提取出来
                    setDelay(item.getIntValue());
                    // The method returns right after the removal, so the loop index is never used
                    // on the shortened list.
                    fixCfgs.remove(k);
                    return;
                }
            }
        }

        ArrayList<LnkgCfgItemBase> userCfgs = getUserConfigs();
        if (userCfgs != null) {
            for (int i = 0; i < userCfgs.size(); i++) {
                LnkgCfgItemBase item = userCfgs.get(i);

                LnkgManifestCfgItemV1 cfg = manifest.findCfgInComm(item.getName());
                if (cfg != null) {
                    // 将配置项中的key、value提取出来
                    setDelay(item.getIntValue());
                    userCfgs.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * for_user_config is not an accepted key here, so exec JSON that contains it fails the check.
     */
    private static class JsonChecker extends JsonCompatibleChecker {
        JsonChecker() {
            Collections.addAll(mKeys, new String[]{
                    KEY_DELAY,
                    KEY_GROUP,
                    KEY_THEN_RESULT,
                    KEY_THEN_SN,
                    LnkgTemplateDev.KEY_DEVICE,
                    LnkgTemplateDev.KEY_SELECT_TYPE,
                    LnkgTemplateDev.KEY_FIXED_CONFIG
            });
        }

        @Override
        protected Result check(JSONObject jobj, Set<String> stringSet) {
            if (hasUnknownKey(jobj, stringSet)) {
                return Result.FAILED;
            }

            // Items under then_result and under fixed_config must each pass LnkgCfgItemBase.check;
            // a missing array passes.
            if (checkCfgs(jobj.getJSONArray(KEY_THEN_RESULT)) != Result.PERFECT) {
                return Result.FAILED;
            }

            if (checkCfgs(jobj.getJSONArray(KEY_FIXED_CONFIG)) != Result.PERFECT) {
                return Result.FAILED;
            }

            return Result.PERFECT;
        }

        private Result checkCfgs(JSONArray array) {
            if (array == null) {
                return Result.PERFECT;
            }

            for (int i = 0; i < array.size(); i++) {
                if (LnkgCfgItemBase.check(array.getJSONObject(i), null)
                        != Result.PERFECT) {
                    return Result.FAILED;
                }
            }

            return Result.PERFECT;
        }
    }
}
