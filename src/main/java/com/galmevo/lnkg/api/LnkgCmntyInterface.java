package com.galmevo.lnkg.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;

import java.util.List;

/**
 * 一个社区(家庭)的联动接口: 联动规则, 场景等都挂在当前社区上.
 * 由社区模块在社区可用(账号登录并取到家庭)时提供.
 * <p>返回 int 的命令: 0 成功, 其他为错误码</p>
 */
public interface LnkgCmntyInterface {
    /** @return 社区ID */
    int getId();

    /** @return 社区句柄 (事件以它为句柄) */
    int getHandle();

    /** @return 社区的所有规则 (模板, 自定义, 场景, 语音面板) */
    List<LnkgRuleBase> getLnkgRules();

    /** @return 规则ID为 ruleId 的规则, 没有时为null */
    LnkgRuleBase getLnkgRule(int ruleId);

    /** @return 是否有模板, 自定义规则或场景 */
    boolean hasLnkgRule();

    int addLnkgRule(String ruleJson);

    int editLnkgRule(int ruleId, String ruleJson);

    int delLnkgRule(int ruleId);

    /** 手动执行规则 */
    int execLnkgRule(int ruleId);

    int enableLnkgRule(int ruleId, boolean enable);

    /** @return 社区的场景 */
    ClibLnkgScene[] getScenes();

    /** 新建(规则ID为0)或修改场景及其规则 */
    int addOrSetSceneRule(LnkgSceneRule sceneRule);

    /** @return 语音面板(masterSn, slaveSn)的所有语音面板规则 */
    List<LnkgSpeechPanelRule> getSpeechPanelRules(long masterSn, long slaveSn);

    /** @return 语音面板(masterSn, slaveSn)模板 tempId 的规则, 没有时为null */
    LnkgSpeechPanelRule getSpeechPanelRule(long masterSn, long slaveSn, int tempId);

    /** @return 语音面板规则是否还绑定着存在的规则 */
    boolean hasSpeechPanelBindValidRules(int panelRuleId);

    /** @return 可用的联动模板 */
    List<LnkgTemplateRule> getLnkgModules();

    /** @return 自定义清单中设备 devId 的界面信息, 没有时为null */
    LnkgDevUiInfo getCustomLnkgDevType(String devId);

    /**
     * @param onlyQualified 只要满足控件条件的设备
     * @param isTrigger true: 作为触发设备; false: 作为执行设备
     * @return 可作为设备 devId 的设备
     */
    List<BaseDev> getLnkgDevs(String devId, boolean onlyQualified, boolean isTrigger);

    /** @return 选设备时是否还要选子设备 */
    boolean isLnkgDevNeedSubDev(String devId);

    /** @return 是否只能选一个设备 */
    boolean isLnkgDevSingleChoozen(String devId, boolean isTrigger);
}
