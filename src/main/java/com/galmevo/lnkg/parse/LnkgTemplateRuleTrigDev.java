/*
 * Maps one IF trigger device of a linkage rule template to and from JSON, and checks incoming
 * trigger JSON for keys it cannot handle. The IF results under if_result are stored in the base
 * class's user-config list, because the for_user_config setter is overridden to do nothing. The sn
 * list, device id and select type are read and written under the if_ prefixed or plain keys
 * declared here. The static checker first rejects unknown top-level keys, then runs each item of
 * if_result and fixed_config through LnkgCfgItemBase.check, and answers PERFECT only if every step
 * passes.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/*
 * 联动模板规则 中 IF触发数据
 */
public class LnkgTemplateRuleTrigDev extends LnkgTemplateDev {
    /**
     * These constants name both the JSONField keys and the keys the checker registers, so one
     * spelling serves serialization and validation.
     */
    public static final String KEY_IF_RESULT = "if_result";
    public static final String KEY_IF_SN = "if_sn";

    /**
     * 触发数据关键字检查器 (不兼容关键字检查)
     */
    private static JsonChecker sJsonChecker = new JsonChecker();
    /**
     * 触发数据关键字检查器 (不兼容关键字检查)
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject obj, Set<String> configKeys) {
        return sJsonChecker.check(obj, configKeys);
    }

    /**
     * 触发数据关键字检查器
     */
    private static class JsonChecker extends JsonCompatibleChecker {
        /**
         * Registers into mKeys the five top-level keys that this class's JSON fields use.
         */
        JsonChecker() {
            // 初始化
            Collections.addAll(mKeys, KEY_IF_RESULT, KEY_IF_SN, "device", "select_type",
                    "fixed_config");
        }

        /**
         * Order matters: top-level keys first, then if_result, then fixed_config. Any result other
         * than PERFECT is returned as FAILED, so a partly compatible nested item still fails the
         * whole object.
         */
        @Override
        protected Result check(JSONObject obj, Set<String> configKeys) {
            // 检测通用关键字, 有未知字段直接退出
            if (hasUnknownKey(obj, configKeys)) {
                return Result.FAILED;
            }

            // 可变参数, 不兼容检查
            JSONArray configsArray = obj.getJSONArray(KEY_IF_RESULT);
            if (checkCfgs(configsArray, configKeys) != Result.PERFECT) {
                return Result.FAILED;
            }

            // 固定参数, 不兼容检查
            configsArray = obj.getJSONArray("fixed_config");
            if (checkCfgs(configsArray, configKeys) != Result.PERFECT) {
                return Result.FAILED;
            }

            return Result.PERFECT;
        }

        /**
         * A missing array (null) or an empty one counts as PERFECT. Otherwise the loop stops at
         * the first item that does not return PERFECT.
         */
        private Result checkCfgs(JSONArray configsArray, Set<String> configKeys) {
            if (configsArray != null) {
                for (int i = 0; i < configsArray.size(); i++) {
                    JSONObject cfgObj = configsArray.getJSONObject(i);
                    // 检测serialize为true和false的两个地方, 有未知字段直接退出
                    if (LnkgCfgItemBase.check(cfgObj, configKeys) != Result.PERFECT) {
                        return Result.FAILED;
                    }
                }
            }
            return Result.PERFECT;
        }
    }

    /** 构造方法 */
    public LnkgTemplateRuleTrigDev() {
        super();
    }

    /**
     * 拷贝另一个json适配类对象
     * @param other
     */
    public LnkgTemplateRuleTrigDev(LnkgTemplateDev other) {
        super(other);
    }

    /*
     * 设置时段控制
     */
    @JSONField(serialize = false)
    void setEnablePeriod(LnkgEnablePeriod enablePeriod) {
        // A null period means no time control is set, and the template is left unchanged.
        int[] period = enablePeriod.getPeriodV1();
        if (period == null) {
            return;
        }

        // If the template has no enable_period item, the period is silently ignored.
        LnkgCfgItemBase enablePeriodCfgItem = findCfgItem("enable_period");
        if (enablePeriodCfgItem != null) {
            // Copies the int[] into a List<Integer> because setArrValue is given a list; for
            // example, period {a, b} becomes [a, b] in the same order.
            List<Integer> values = new ArrayList<Integer>();
            for (int v : period) {
                values.add(v);
            }
            enablePeriodCfgItem.setArrValue(values);
        }
    }

    /**
     * 设置 IF 结果
     * @param configs IF 结果
     */
    @JSONField(name = KEY_IF_RESULT)
    public void setIfResult(ArrayList<LnkgCfgItemBase> configs) {
        // Writes through super on purpose: this class's own setUserConfigs is a no-op, so calling
        // it would drop the IF results.
        super.setUserConfigs(configs);
    }

    /**
     * 获取 IF 结果
     *
     * @return IF 结果
     */
    @JSONField(name = KEY_IF_RESULT)
    public ArrayList<LnkgCfgItemBase> getIfResult() {
        return super.getUserConfigs();
    }


    @JSONField(name = KEY_IF_SN)
    public void setSn(JSONArray sn) {
        doSetDevSn(sn);
    }

    @Override
    @JSONField(name = KEY_IF_SN)
    public ArrayList<Object> getSn() {
        return super.getSn();
    }

    /*
     * 获取设备id: 单IF中只有一个设备
     */
    @Override
    @JSONField(name = "device")
    public String getDevId() {
        return super.getDevId();
    }

    /*
     * 获取选择类型: 单IF中只有一个设备
     */
    @Override
    @JSONField(name = "select_type")
    public Integer getSelectType() {
        return super.getSelectType();
    }

    /*
     * 不使用用户配置, 配置由 IF 结果设置
     */
    @Override
    @JSONField(name = "for_user_config", serialize = false)
    public void setUserConfigs(ArrayList<LnkgCfgItemBase> items) {}

    /**
     * 通过sn判断是否包含某个设备id
     *
     * @param devSn 要判断的设备sn
     * @return true: 包含; false: 不包含
     */
    @JSONField(serialize = false)
    public boolean containDevSn(long devSn) {
        // Returns on the first match. A cascade entry is tested with its own master SN through
        // LnkgMcbSn.containSn, a Long entry is compared directly, and entries of any other type
        // are skipped. A null or empty list gives false.
        List<Object> sns = getSn();
        if (!SysUtils.Arrays.isEmpty(sns)) {
            for (Object obj : sns) {
                if (obj instanceof LnkgMcbSn) {
                    LnkgMcbSn item = (LnkgMcbSn) obj;
                    if (item.containSn(item.getMasterSn(), devSn)) {
                        return true;
                    }
                } else if (obj instanceof Long) {
                    long slaveSn = (Long) obj;
                    if (devSn == slaveSn) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
