/*
 * Parses, checks and converts a template rule: a JSON rule with a description, background colour,
 * IF and THEN template devices and image lists. parse reads the string as JSON and rejects unknown
 * top-level keys and incompatible if/then entries. It then binds the object to the requested
 * class, merges manifest data into each device and gives every trigger a five-number
 * enable_period. convert2CustomRule turns the result into an LnkgCustomRule with plugin device
 * ids, and hasQualifiedDev checks each template device against the home's devices.
 */
package com.galmevo.lnkg.parse;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.exception.LnkgTemplateException;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 联动模板规则: 云端模板模块中的一条规则(如"门开了就开灯"), 由用户选设备后保存,
 * 或转换为自定义规则 ({@link #convert2CustomRule()})
 * <p>模板JSON先做兼容性检查, 再与清单V1合并 ({@link #parse(String, LnkgManifestV1)}),
 * 不兼容或与清单不符的模板被拒绝 ({@link LnkgTemplateException})</p>
 */
public class LnkgTemplateRule extends LnkgRuleBase {
    public static final String KEY_DESC = "desc";
    public static final String KEY_DESC_DELIMITER = "desc_delimiter";
    public static final String KEY_BG_COLOR = "bg_color";
    public static final String KEY_IF = "if";
    public static final String KEY_THEN = "then";
    public static final String KEY_IF_IMAGE = "if_image";
    public static final String KEY_THEN_IMAGE = "then_image";
    public static final String KEY_ENABLE_PERIOD = "enable_period";

    /**
     * Created once; the constructor below fills in its allowed-key set.
     */
    private static final JsonChecker sJsonChecker = new JsonChecker();

    private String mDesc;
    private String mDescDelimiter;
    /**
     * Holds the int that Color.parseColor returns; 0 means unset or unparseable.
     */
    private int mBgColor;
    private ArrayList<LnkgTemplateRuleTrigDev> mTrigDevs;
    private ArrayList<LnkgTemplateRuleExecDev> mExecDevs;
    private ArrayList<String> mIfImageUrl;
    private ArrayList<String> mThenImageUrl;

    @Override
    public String getFormat() {
        return FORMAT_TEMPLATE;
    }

    /**
     * 解析模板并与清单合并
     * @param json 模板JSON
     * @param manifest 模板清单, null 时不合并
     * @throws LnkgTemplateException JSON 无法解析, 含不认识的字段, 或与清单不符
     */
    public static LnkgTemplateRule parse(String json, LnkgManifestV1 manifest) throws LnkgTemplateException {
        return parse(json, manifest, LnkgTemplateRule.class);
    }

    /**
     * 解析模板场景并与清单合并, 见 {@link #parse(String, LnkgManifestV1)}
     */
    public static LnkgTemplateScene parseScene(String json, LnkgManifestV1 manifest) throws LnkgTemplateException {
        return parse(json, manifest, LnkgTemplateScene.class);
    }

    /**
     * Shared by parse and parseScene, so both run the same check, bind, merge and period steps and
     * differ only in the target class.
     */
    private static <T extends LnkgTemplateRule> T parse(String json, LnkgManifestV1 manifest, Class<T> clazz)
            throws LnkgTemplateException {
        JSONObject jobj;
        try {
            // Parse errors are rethrown as LnkgTemplateException, so callers handle one exception
            // type.
            jobj = JSON.parseObject(json);
        } catch (Exception e) {
            throw new LnkgTemplateException("template is not json: " + e.getMessage());
        }
        if (jobj == null) {
            throw new LnkgTemplateException("template is empty");
        }
        // The check runs on the raw object before binding, so unknown keys are rejected instead of
        // being ignored by fastjson.
        checkTemplateJson(jobj);

        T rule;
        try {
            rule = jobj.toJavaObject(clazz);
        } catch (Exception e) {
            throw new LnkgTemplateException("template parse failed: " + e.getMessage());
        }
        if (manifest != null) {
            rule.mergeManifest(manifest);
        }
        // enable_period is read from the raw JSON and used only when it has exactly five entries.
        // Every trigger gets the same LnkgEnablePeriod instance, so changing it through one
        // trigger changes it for all.
        JSONArray period = jobj.getJSONArray(KEY_ENABLE_PERIOD);
        if (period != null && period.size() == 5 && rule.getTrigDevs() != null) {
            LnkgEnablePeriod enablePeriod = new LnkgEnablePeriod(period.getIntValue(0), period.getIntValue(1),
                    period.getIntValue(2), period.getIntValue(3), period.getIntValue(4));
            for (LnkgTemplateRuleTrigDev trigDev : rule.getTrigDevs()) {
                trigDev.setEnablePeriod(enablePeriod);
            }
        }
        return rule;
    }

    /**
     * 云端保存的模板规则 (已与清单合并), 不再检查
     */
    static LnkgTemplateRule parseTemplate(JSONObject jobj) {
        // Unlike parse, this does no key check, manifest merge or enable_period handling, and it
        // does not wrap fastjson errors.
        return jobj.toJavaObject(LnkgTemplateRule.class);
    }

    private static void checkTemplateJson(JSONObject jobj) throws LnkgTemplateException {
        // Any top-level key outside the JsonChecker list fails. The message lists every key
        // present, not only the unknown ones.
        if (sJsonChecker.check(jobj, null) != JsonCompatibleChecker.Result.PERFECT) {
            throw new LnkgTemplateException("template has unknown keys: " + jobj.keySet());
        }
        JSONArray ifs = jobj.getJSONArray(KEY_IF);
        if (ifs != null) {
            for (int i = 0; i < ifs.size(); i++) {
                // Each IF entry is checked with no extra keys allowed; the message names the
                // index, such as if[1] for the second trigger.
                if (LnkgTemplateRuleTrigDev.checkJson(ifs.getJSONObject(i), null)
                        != JsonCompatibleChecker.Result.PERFECT) {
                    throw new LnkgTemplateException("template if[" + i + "] is not compatible");
                }
            }
        }
        JSONArray thens = jobj.getJSONArray(KEY_THEN);
        if (thens != null) {
            for (int i = 0; i < thens.size(); i++) {
                if (LnkgTemplateRuleExecDev.checkJson(thens.getJSONObject(i))
                        != JsonCompatibleChecker.Result.PERFECT) {
                    throw new LnkgTemplateException("template then[" + i + "] is not compatible");
                }
            }
        }
    }

    /**
     * 与清单合并: 设备名和类型, 配置项的缺省值; 执行设备的公用配置项转为延时
     */
    void mergeManifest(LnkgManifestV1 manifest) throws LnkgTemplateException {
        if (mTrigDevs != null) {
            for (LnkgTemplateRuleTrigDev trigDev : mTrigDevs) {
                trigDev.mergeManifestInfo(manifest);
            }
        }
        if (mExecDevs != null) {
            for (LnkgTemplateRuleExecDev execDev : mExecDevs) {
                // For each exec device, ruleFormat runs before mergeManifestInfo; trigger devices
                // get only the merge.
                execDev.ruleFormat(manifest);
                execDev.mergeManifestInfo(manifest);
            }
        }
    }

    /**
     * 转换为自定义规则: 触发设备和执行设备换成插件中的设备ID和配置项, 没有配置项的执行设备被丢弃
     */
    public LnkgCustomRule convert2CustomRule() {
        // Copies only the module name and the enable flag from this rule onto the default rule.
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName(getModuleName());
        rule.setEnable(isEnable());
        if (mTrigDevs != null) {
            for (LnkgTemplateRuleTrigDev ttd : mTrigDevs) {
                LnkgRuleTrigDev trigDev = new LnkgRuleTrigDev();
                // The mapped plugin id is used both as the device id and for converting each
                // config item.
                String customId = LnkgTemplateDev.map2CustomId(ttd.getDevId());
                trigDev.setDevId(customId);
                trigDev.setDevConfigs(convertCfgs(ttd, customId));
                if (ttd.getSn() != null) {
                    // The SN list is stored through SysUtils.Clone.serializeDeepCopy; a trigger
                    // without SNs keeps a null list.
                    trigDev.setSeltDevSns(SysUtils.Clone.serializeDeepCopy(ttd.getSn()));
                }
                rule.addTrigger(trigDev);
            }
        }
        // getExecDevs never returns null, so unlike mTrigDevs it needs no check here.
        for (LnkgTemplateRuleExecDev ted : getExecDevs()) {
            LnkgRuleExecDev execDev = ted.convert2CustomFormat();
            // An exec device that converts to no configs is dropped; a kept one takes the template
            // device's delay.
            if (!SysUtils.Arrays.isEmpty(execDev.getDevConfigs())) {
                execDev.setDelay(ted.getDelay());
                rule.addThenAction(execDev);
            }
        }
        return rule;
    }

    private static ArrayList<LnkgCfgItemBase> convertCfgs(LnkgTemplateDev dev, String customId) {
        ArrayList<LnkgCfgItemBase> result = new ArrayList<>();
        // Fixed configs come before user configs, and any item whose convert2CustomItem returns
        // null is left out.
        List<LnkgCfgItemBase> all = new ArrayList<>();
        if (dev.getFixedConfigs() != null) {
            all.addAll(dev.getFixedConfigs());
        }
        if (dev.getUserConfigs() != null) {
            all.addAll(dev.getUserConfigs());
        }
        for (LnkgCfgItemBase item : all) {
            LnkgCfgItemBase custom = item.convert2CustomItem(customId);
            if (custom != null) {
                result.add(custom);
            }
        }
        return result;
    }

    /**
     * @return 模板中所有设备(触发和执行)在当前家庭中都有可选的设备
     */
    @JSONField(serialize = false)
    public boolean hasQualifiedDev() {
        List<LnkgTemplateDev> devs = new ArrayList<>();
        if (getTrigDevs() != null) {
            devs.addAll(getTrigDevs());
        }
        devs.addAll(getExecDevs());
        // Without an API factory the home list is null, so the result is false unless every device
        // is global. A template with no devices gives true.
        List<BaseDev> homeDevs = UiShareData.sApiFactory != null
                ? UiShareData.sApiFactory.getDevs() : null;
        for (LnkgTemplateDev dev : devs) {
            if (LnkgManifestV1.isGlobalDev(dev.getDevId())) {
                continue;
            }
            boolean found = false;
            if (homeDevs != null) {
                for (BaseDev homeDev : homeDevs) {
                    // A device qualifies when isMyDev accepts the digest of any home device; home
                    // devices without info are skipped.
                    if (homeDev.getDevInfo() != null && dev.isMyDev(homeDev.getDevInfo().getDigest())) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return 主触发设备(第一个), 没有时为null
     */
    @JSONField(serialize = false)
    public LnkgTemplateRuleTrigDev getPrimTrigDev() {
        List<LnkgTemplateRuleTrigDev> trigDevs = getTrigDevs();
        return SysUtils.Arrays.isEmpty(trigDevs) ? null : trigDevs.get(0);
    }

    /**
     * @return 描述中的 IF 部分 (描述按分隔符分成 IF 与 THEN)
     */
    @JSONField(serialize = false)
    public String getIfDesc() {
        return descPart(0);
    }

    /**
     * @return 描述中的 THEN 部分
     */
    @JSONField(serialize = false)
    public String getThenDesc() {
        return descPart(1);
    }

    /**
     * Splits at the first delimiter: for "A|B|C" with "|", index 0 gives "A" and index 1 gives
     * "B|C". With no delimiter, or no match, the whole text is the IF part and THEN is null.
     */
    private String descPart(int index) {
        String desc = getDesc();
        if (desc == null) {
            return null;
        }
        String delimiter = getDescDelimiter();
        if (delimiter == null || delimiter.isEmpty()) {
            return index == 0 ? desc : null;
        }
        int pos = desc.indexOf(delimiter);
        if (pos < 0) {
            return index == 0 ? desc : null;
        }
        return index == 0 ? desc.substring(0, pos) : desc.substring(pos + delimiter.length());
    }

    @JSONField(name = KEY_DESC)
    public void setDesc(String desc) {
        mDesc = desc;
    }

    @JSONField(name = KEY_DESC)
    public String getDesc() {
        return mDesc;
    }

    @JSONField(name = KEY_DESC_DELIMITER)
    public void setDescDelimiter(String descDelimiter) {
        mDescDelimiter = descDelimiter;
    }

    @JSONField(name = KEY_DESC_DELIMITER)
    public String getDescDelimiter() {
        return mDescDelimiter;
    }

    /**
     * @param bgColor "#RRGGBB" 格式的背景色
     */
    @JSONField(name = KEY_BG_COLOR)
    public void setBgColor(String bgColor) {
        try {
            // An unknown colour string makes Color.parseColor throw IllegalArgumentException,
            // which falls back to 0, as a null string does.
            mBgColor = bgColor != null ? Color.parseColor(bgColor) : 0;
        } catch (IllegalArgumentException e) {
            mBgColor = 0;
        }
    }

    @JSONField(serialize = false)
    public int getBgColor() {
        return mBgColor;
    }

    @JSONField(name = KEY_BG_COLOR)
    public String getBgColorText() {
        // Masks off alpha and prints six hex digits, so 0xFF3366CC becomes "#3366CC". A value of 0
        // serializes as null.
        return mBgColor == 0 ? null : String.format("#%06X", mBgColor & 0xFFFFFF);
    }

    @JSONField(name = KEY_IF)
    public void setTrigDevs(ArrayList<LnkgTemplateRuleTrigDev> trigDevs) {
        mTrigDevs = trigDevs;
    }

    @JSONField(name = KEY_IF)
    public ArrayList<LnkgTemplateRuleTrigDev> getTrigDevs() {
        return mTrigDevs;
    }

    @JSONField(name = KEY_THEN)
    public void setExecDevs(ArrayList<LnkgTemplateRuleExecDev> execDevs) {
        mExecDevs = execDevs;
    }

    @JSONField(name = KEY_THEN)
    public ArrayList<LnkgTemplateRuleExecDev> getExecDevs() {
        // For null it returns a new empty list, so adding to that list does not change the rule.
        return mExecDevs != null ? mExecDevs : new ArrayList<LnkgTemplateRuleExecDev>();
    }

    @JSONField(name = KEY_IF_IMAGE)
    public void setIfImageUrl(ArrayList<String> ifImageUrl) {
        mIfImageUrl = ifImageUrl;
    }

    @JSONField(name = KEY_THEN_IMAGE)
    public void setThenImageUrl(ArrayList<String> thenImageUrl) {
        mThenImageUrl = thenImageUrl;
    }

    @JSONField(name = KEY_IF_IMAGE)
    public List<String> getIfImagePath() {
        return mIfImageUrl;
    }

    @JSONField(name = KEY_THEN_IMAGE)
    public List<String> getThenImagePath() {
        return mThenImageUrl;
    }

    private static class JsonChecker extends JsonCompatibleChecker {
        JsonChecker() {
            // Any top-level key missing from this list makes parse fail, so a new template field
            // needs its key added here.
            Collections.addAll(mKeys, KEY_FORMAT, "rule_id", "module_name", "rule_type", "enable",
                    KEY_DESC, KEY_DESC_DELIMITER, KEY_BG_COLOR, KEY_IF, KEY_THEN,
                    KEY_IF_IMAGE, KEY_THEN_IMAGE, KEY_ENABLE_PERIOD);
        }

        @Override
        protected Result check(JSONObject jobj, Set<String> extraKeys) {
            // There are only two outcomes: FAILED if any key is in neither mKeys nor extraKeys,
            // otherwise PERFECT.
            return hasUnknownKey(jobj, extraKeys) ? Result.FAILED : Result.PERFECT;
        }
    }
}
