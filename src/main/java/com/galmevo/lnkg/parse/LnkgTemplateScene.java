/*
 * Represents a scene template: a rule template in which only the THEN execution devices carry
 * meaning. Every IF, description, colour and image getter here returns null or 0 and is excluded
 * from serialization. The matching setters are bound to the same JSON names but ignore their
 * argument, so those keys are dropped when parsing. convert2CustomScene builds a default
 * LnkgSceneRule, copies the module name into it and adds one THEN action for each converted
 * execution device.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 联动模板场景
 */
public class LnkgTemplateScene extends LnkgTemplateRule {

    /**
     * 转换为自定义格式
     *
     * @return 自定义格式
     */
    public LnkgSceneRule convert2CustomScene() {
        LnkgSceneRule scene = LnkgSceneRule.buildDefaultRule();
        scene.setModuleName(getModuleName());
        // 添加执行设置
        for (LnkgTemplateRuleExecDev ted: getExecDevs()) {
            LnkgRuleExecDev rued = ted.convert2CustomFormat();
            // An execution device whose conversion yields no configs is skipped, so the scene
            // never gets an empty action; with three exec devices, one of them empty, the scene
            // ends with two actions.
            if (!SysUtils.Arrays.isEmpty(rued.getDevConfigs())) {
                scene.addThenAction(rued);
            }
        }
        return scene;
    }

    @JSONField(serialize = false)
    @Override
    public String getDesc() {
        return null;
    }

    @JSONField(serialize = false)
    @Override
    public String getDescDelimiter() {
        return null;
    }

    @JSONField(serialize = false)
    @Override
    public int getBgColor() {
        return 0;
    }

    @JSONField(serialize = false)
    @Override
    public ArrayList<LnkgTemplateRuleTrigDev> getTrigDevs() {
        return null;
    }

    @JSONField(serialize = false)
    @Override
    public List<String> getIfImagePath() {
        return null;
    }

    @JSONField(serialize = false)
    @Override
    public List<String> getThenImagePath() {
        return null;
    }

    /**
     * Each setter keeps its JSON name, so parsing a template that contains desc, if or the image
     * keys reaches these no-ops and not the inherited setters.
     */
    @JSONField(name = "desc", serialize = false)
    @Override
    public void setDesc(String desc) {
    }

    @JSONField(name = "desc_delimiter", serialize = false)
    @Override
    public void setDescDelimiter(String descDelimiter) {
    }

    @JSONField(name = "bg_color", serialize = false)
    @Override
    public void setBgColor(String bgColor) {
    }

    @JSONField(name = "if", serialize = false)
    @Override
    public void setTrigDevs(ArrayList<LnkgTemplateRuleTrigDev> trigDevs) {
    }

    @JSONField(name = "if_image", serialize = false)
    @Override
    public void setIfImageUrl(ArrayList<String> ifImageUrl) {
    }

    @JSONField(name = "then_image", serialize = false)
    @Override
    public void setThenImageUrl(ArrayList<String> thenImageUrl) {
    }
}
