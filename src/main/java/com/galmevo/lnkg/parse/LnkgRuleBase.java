/*
 * Shared base for rule kinds stored as JSON: fastjson binds the common fields through the
 * annotated accessors, toJson writes a rule including the "format" from getFormat, and parseRule
 * reads "format" back to pick the subclass. A rule written by toJson is therefore parsed back as
 * the same kind; a custom rule, for example, writes "format":"custom" and comes back as
 * LnkgCustomRule.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.Log;

import java.io.Serializable;

/**
 * 联动规则的公共部分: 规则ID, 名称, 类型, 是否启用
 * <p>规则以JSON保存在云端, "format" 字段区分规则的种类, 见 {@link #parseRule(String)}</p>
 */
public abstract class LnkgRuleBase implements Serializable {
    public static final String KEY_FORMAT = "format";
    public static final String FORMAT_TEMPLATE = "template";
    public static final String FORMAT_CUSTOM = "custom";
    public static final String FORMAT_SCENE = "scene";
    public static final String FORMAT_SPEECH_PANEL = "speech_panel";

    /** 规则类型: 模板分类(0 安防, 1 环境, 3 其他), 自定义 2 定时 / 4 自定义 */
    public static final int RULE_TYPE_DEFENCE = 0;
    public static final int RULE_TYPE_ENV = 1;
    public static final int RULE_TYPE_TIMER = 2;
    public static final int RULE_TYPE_OTHER = 3;
    public static final int RULE_TYPE_CUSTOM = 4;

    /**
     * 0 until it is set from JSON or by setRuleId.
     */
    private int mRuleId;
    private String mModuleName;
    private int mRuleType;
    /**
     * Rules are enabled unless the JSON or a setter says otherwise.
     */
    private boolean mEnable = true;

    /**
     * @return 规则种类, 写入JSON的 "format" 字段
     */
    @JSONField(name = KEY_FORMAT)
    public abstract String getFormat();

    /**
     * Accepts and drops the JSON value, so fastjson can read "format" without changing the kind
     * fixed by getFormat.
     */
    @JSONField(name = KEY_FORMAT)
    public void setFormat(String format) {
        // 种类由类决定
    }

    @JSONField(name = "rule_id")
    public void setRuleId(int ruleId) {
        mRuleId = ruleId;
    }

    @JSONField(name = "rule_id")
    public int getRuleId() {
        return mRuleId;
    }

    @JSONField(name = "module_name")
    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    @JSONField(name = "module_name")
    public String getModuleName() {
        return mModuleName;
    }

    @JSONField(name = "rule_type")
    public void setRuleType(int ruleType) {
        mRuleType = ruleType;
    }

    @JSONField(name = "rule_type")
    public int getRuleType() {
        return mRuleType;
    }

    @JSONField(name = "enable")
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @JSONField(name = "enable")
    public boolean isEnable() {
        return mEnable;
    }

    /**
     * @return 规则的JSON
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * 按 "format" 字段解析规则JSON
     * @return 规则, JSON无法解析或种类未知时为null
     */
    public static LnkgRuleBase parseRule(String json) {
        try {
            // Any exception from parsing or conversion is logged and becomes null, as does a
            // missing or unknown format.
            JSONObject jobj = JSON.parseObject(json);
            if (jobj == null) {
                return null;
            }
            String format = jobj.getString(KEY_FORMAT);
            if (FORMAT_CUSTOM.equals(format)) {
                return jobj.toJavaObject(LnkgCustomRule.class);
            } else if (FORMAT_SCENE.equals(format)) {
                return jobj.toJavaObject(LnkgSceneRule.class);
            } else if (FORMAT_SPEECH_PANEL.equals(format)) {
                return jobj.toJavaObject(LnkgSpeechPanelRule.class);
            } else if (FORMAT_TEMPLATE.equals(format)) {
                // Template rules are built from the parsed object by
                // LnkgTemplateRule.parseTemplate, not by plain conversion.
                return LnkgTemplateRule.parseTemplate(jobj);
            }
        } catch (Exception e) {
            Log.Lnkg.e("parse lnkg rule failed: %s", e.getMessage());
        }
        return null;
    }
}
