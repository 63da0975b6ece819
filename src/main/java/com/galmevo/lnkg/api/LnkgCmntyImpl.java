/*
 * Serves one community's linkage operations. Reads such as rules, templates and manifest devices
 * come from the shared memory cache, with rules keyed by community ID. Writes go to LnkgInfo
 * native calls with the community handle. Every write returns through finish, which logs the
 * result and, on 0, asks LnkgDataHook to refresh this community. Rule commands look up the owning
 * scene with findSceneIdByRule and pass 0 when the rule is in no scene. The class also acts as a
 * history-record device and creates one LnkgHisRecdUIImpl per instance on first use.
 */
package com.galmevo.lnkg.api;

import android.content.Context;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibLnkgHisRecdItem;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.data.ClibLnkgCmntyInfo;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.data.LnkgInfo;
import com.galmevo.lnkg.event.LnkgDataHook;
import com.galmevo.lnkg.event.LnkgDataManager;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.history.LinkageHistoryFragment;
import com.galmevo.lnkg.ui.history.LnkgHisRecdParser;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个社区的联动接口, 命令通过 {@link LnkgInfo} 的 native 发给SDK, 数据从 {@link LnkgShareData#sLnkgMemCache} 读.
 * 也是社区的联动历史记录设备 (联动历史页面从它取解析器和历史记录服务)
 */
public class LnkgCmntyImpl implements LnkgCmntyInterface, HistoryRecordDev<ClibLnkgHisRecdItem> {
    /** 错误: 参数无效 */
    public static final int ERR_PARAM = -22;

    /**
     * The handle addresses native commands and history queries. The ID keys the rule cache and the
     * log lines.
     */
    private final int mHandle;
    private final int mId;
    /** 联动历史记录服务, 用到时创建 */
    private LnkgHisRecdUIImpl mHisRecdUI;

    public LnkgCmntyImpl(int handle, int id) {
        mHandle = handle;
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int getHandle() {
        return mHandle;
    }

    @Override
    public List<LnkgRuleBase> getLnkgRules() {
        return LnkgShareData.sLnkgMemCache.getRules(mId);
    }

    @Override
    public LnkgRuleBase getLnkgRule(int ruleId) {
        // Linear scan of the cached rules; the first rule with the ID wins, and null means no
        // match.
        for (LnkgRuleBase rule : getLnkgRules()) {
            if (rule.getRuleId() == ruleId) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public boolean hasLnkgRule() {
        // Speech panel rules are skipped, so a community whose only rules are speech panel rules
        // reports false.
        for (LnkgRuleBase rule : getLnkgRules()) {
            if (isUserRule(rule)) {
                return true;
            }
        }
        return false;
    }

    /** 模板, 自定义规则或场景 (语音面板规则不算) */
    private static boolean isUserRule(LnkgRuleBase rule) {
        // A speech panel rule is rejected even though it passes the LnkgCustomRule test. Any type
        // that is neither template nor custom also gives false.
        return rule instanceof LnkgTemplateRule
                || (rule instanceof LnkgCustomRule && !(rule instanceof LnkgSpeechPanelRule));
    }

    @Override
    public int addLnkgRule(String ruleJson) {
        // The JSON is parsed only to check it and to read the rule type; the raw string is what
        // goes to native code.
        LnkgRuleBase rule = LnkgRuleBase.parseRule(ruleJson);
        if (rule == null) {
            return ERR_PARAM;
        }
        // Positive native results fold to 0, so they count as success and trigger a refresh. For
        // example, 17 becomes 0, while -5 stays -5.
        int ret = LnkgInfo.jniLnkgRuleAdd(mHandle, 0, rule.getRuleType(), ruleJson);
        return finish("add rule", ret < 0 ? ret : 0);
    }

    @Override
    public int editLnkgRule(int ruleId, String ruleJson) {
        LnkgRuleBase rule = LnkgRuleBase.parseRule(ruleJson);
        // An edit needs a nonzero rule ID that is already in the cache. The enable flag comes from
        // the new JSON, and the rule's scene ID is passed along.
        if (rule == null || ruleId == 0 || getLnkgRule(ruleId) == null) {
            return ERR_PARAM;
        }
        return finish("edit rule", LnkgInfo.jniLnkgAddPreAllocRule(mHandle, ruleId, rule.isEnable(),
                findSceneIdByRule(ruleId), ruleJson));
    }

    @Override
    public int delLnkgRule(int ruleId) {
        // A rule ID that is not in any scene still goes to native code, with scene ID 0.
        return finish("del rule", LnkgInfo.jniLnkgRuleDel(mHandle, findSceneIdByRule(ruleId), ruleId));
    }

    @Override
    public int execLnkgRule(int ruleId) {
        return finish("exec rule", LnkgInfo.jniLnkgRuleExec(mHandle, findSceneIdByRule(ruleId), ruleId));
    }

    @Override
    public int enableLnkgRule(int ruleId, boolean enable) {
        return finish("enable rule", LnkgInfo.jniLnkgRuleEnable(mHandle, findSceneIdByRule(ruleId), ruleId, enable));
    }

    @Override
    public ClibLnkgScene[] getScenes() {
        // Returns null when LnkgDataManager has no info for this handle.
        ClibLnkgCmntyInfo info = LnkgDataManager.getInstance().cloneCmntyInfo(mHandle);
        return info != null ? info.getScenes() : null;
    }

    /**
     * 新场景: 预分配规则ID, 加入规则, 再建场景; 已有场景: 替换规则并改名
     */
    @Override
    public int addOrSetSceneRule(LnkgSceneRule sceneRule) {
        if (sceneRule == null) {
            return ERR_PARAM;
        }
        // The scene name falls back to the module name, and both may be null.
        String name = sceneRule.getSceneName() != null ? sceneRule.getSceneName() : sceneRule.getModuleName();
        int ruleId = sceneRule.getRuleId();
        // Rule ID 0 marks a new scene.
        if (ruleId == 0) {
            // A result of 0 or less fails. A negative code is passed on, and 0 becomes ERR_PARAM
            // (-22).
            ruleId = LnkgInfo.jniLnkgPreAllocRuleId(mHandle, 0, sceneRule.getRuleType());
            if (ruleId <= 0) {
                return finish("prealloc scene rule", ruleId < 0 ? ruleId : ERR_PARAM);
            }
            // The caller's object keeps the new ID even if a later step fails.
            sceneRule.setRuleId(ruleId);
            // Scene ID 0 is passed because the scene does not exist yet.
            int ret = LnkgInfo.jniLnkgAddPreAllocRule(mHandle, ruleId, sceneRule.isEnable(), 0, sceneRule.toJson());
            if (ret != 0) {
                return finish("add scene rule", ret);
            }
            // The new scene is placed at the rule's index, and its rule list is a JSON array text;
            // rule 12 gives "[12]".
            return finish("add scene", LnkgInfo.jniLnkgSceneSet(mHandle, 0, sceneRule.getIndex(),
                    sceneRule.isEnable(), name, "[" + ruleId + "]"));
        }
        // For an existing rule, sceneId is 0 when no scene refers to it, and then the rename below
        // is skipped.
        int sceneId = findSceneIdByRule(ruleId);
        int ret = LnkgInfo.jniLnkgAddPreAllocRule(mHandle, ruleId, sceneRule.isEnable(), sceneId, sceneRule.toJson());
        // The rename runs only after the rule update succeeds, and only when there is a scene and
        // a name.
        if (ret == 0 && sceneId != 0 && name != null) {
            ret = LnkgInfo.jniLnkgSceneModName(mHandle, sceneId, name);
        }
        return finish("set scene", ret);
    }

    /** @return 规则所属场景的ID, 不是场景规则时为0 */
    private int findSceneIdByRule(int ruleId) {
        ClibLnkgScene[] scenes = getScenes();
        // Each call fetches the scenes anew and skips null entries. A rule ID of 0 always yields
        // 0, so it never matches a scene whose mRuleId is 0.
        if (scenes != null && ruleId != 0) {
            for (ClibLnkgScene scene : scenes) {
                if (scene != null && scene.getRuleId() == ruleId) {
                    return scene.getId();
                }
            }
        }
        return 0;
    }

    /** 命令成功后刷新缓存 */
    private int finish(String what, int ret) {
        // Every command is logged with the community ID. Only a result of 0 refreshes this
        // community by handle, so a failed command leaves the cache as it was.
        Log.Lnkg.i("cmnty %d %s ret = %d", mId, what, ret);
        if (ret == 0) {
            LnkgDataHook.refreshCmnty(mHandle);
        }
        return ret;
    }

    @Override
    public List<LnkgSpeechPanelRule> getSpeechPanelRules(long masterSn, long slaveSn) {
        // A new list is built on every call and is empty when no rule matches the panel.
        List<LnkgSpeechPanelRule> result = new ArrayList<>();
        for (LnkgRuleBase rule : getLnkgRules()) {
            if (rule instanceof LnkgSpeechPanelRule && ((LnkgSpeechPanelRule) rule).matchPanel(masterSn, slaveSn)) {
                result.add((LnkgSpeechPanelRule) rule);
            }
        }
        return result;
    }

    @Override
    public LnkgSpeechPanelRule getSpeechPanelRule(long masterSn, long slaveSn, int tempId) {
        // Within the panel's rules, the first rule whose trigger matches tempId wins.
        for (LnkgSpeechPanelRule rule : getSpeechPanelRules(masterSn, slaveSn)) {
            if (rule.matchPanelTrigger(masterSn, slaveSn, tempId)) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public boolean hasSpeechPanelBindValidRules(int panelRuleId) {
        // A missing ID or a rule that is not a speech panel rule gives false.
        LnkgRuleBase rule = getLnkgRule(panelRuleId);
        if (!(rule instanceof LnkgSpeechPanelRule)) {
            return false;
        }
        // Returns true as soon as one bound rule ID still resolves to a cached rule; an empty bind
        // list gives false.
        for (int ruleId : ((LnkgSpeechPanelRule) rule).getBindTempRuleIds()) {
            if (getLnkgRule(ruleId) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<LnkgTemplateRule> getLnkgModules() {
        // Unlike rules, templates are read from the cache without a community ID.
        return LnkgShareData.sLnkgMemCache.getModules();
    }

    @Override
    public LnkgDevUiInfo getCustomLnkgDevType(String devId) {
        // Returns null when the manifest is not loaded or does not list devId.
        LnkgManifestV2.Dev dev = findManifestDev(devId);
        if (dev == null) {
            return null;
        }
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        String iconDir = manifest != null ? manifest.getIconPath() : null;
        return new LnkgDevUiInfo(devId, dev.mName, iconPath(iconDir, dev.mIcon),
                iconPath(iconDir, dev.mLiteIcon), dev.mMaxTrigger);
    }

    /**
     * Joins the directory and the file name: ("/icons", "a.png") gives "/icons/a.png". With no
     * directory the name is returned as is, and a null name gives null.
     */
    private static String iconPath(String dir, String name) {
        if (name == null) {
            return null;
        }
        return dir != null ? dir + "/" + name : name;
    }

    @Override
    public List<BaseDev> getLnkgDevs(String devId, boolean onlyQualified, boolean isTrigger) {
        List<BaseDev> result = new ArrayList<>();
        LnkgManifestV2.Dev dev = findManifestDev(devId);
        // If there is no host device list or the manifest does not know devId, the result is an
        // empty list.
        List<BaseDev> devs = UiShareData.sApiFactory != null ? UiShareData.sApiFactory.getDevs() : null;
        if (dev == null || devs == null) {
            return result;
        }
        for (BaseDev baseDev : devs) {
            // A device without info is skipped, because its digest is needed for matching.
            if (baseDev.getDevInfo() == null) {
                continue;
            }
            boolean match = false;
            // A device matches when any item on the trigger side (or the action side, per
            // isTrigger) accepts its digest.
            for (LnkgManifestCfgItemV2 item : dev.getItems(isTrigger)) {
                if (item.isMyDev(baseDev.getDevInfo().getDigest())) {
                    match = true;
                    break;
                }
            }
            // With onlyQualified set, the only extra test is that the device is online.
            if (match && (!onlyQualified || baseDev.isOnline())) {
                result.add(baseDev);
            }
        }
        return result;
    }

    @Override
    public boolean isLnkgDevNeedSubDev(String devId) {
        LnkgManifestV2.Dev dev = findManifestDev(devId);
        return dev != null && dev.mNeedSubDev;
    }

    @Override
    public boolean isLnkgDevSingleChoozen(String devId, boolean isTrigger) {
        LnkgManifestV2.Dev dev = findManifestDev(devId);
        return dev != null && dev.isSingle(isTrigger);
    }

    private static LnkgManifestV2.Dev findManifestDev(String devId) {
        // The manifest may not be loaded yet; in that case every lookup yields null.
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        return manifest != null ? manifest.findDev(devId) : null;
    }

    @Override
    public Class<ClibLnkgHisRecdItem> getHisItemClass() {
        return ClibLnkgHisRecdItem.class;
    }

    @Override
    public IHisRecdParser<ClibLnkgHisRecdItem> getHisRecdItemParser() {
        // A new parser is returned on every call.
        return new LnkgHisRecdParser();
    }

    @Override
    public synchronized IHisRecdUI<ClibLnkgHisRecdItem> getHisRecdUiInterface() {
        if (mHisRecdUI == null) {
            mHisRecdUI = new LnkgHisRecdUIImpl(mHandle, mId);
        }
        return mHisRecdUI;
    }

    @Override
    public boolean isSupportHisRecd() {
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibLnkgHisRecdItem item) {
        // The item is ignored; this always opens this community's history page by handle.
        LinkageHistoryFragment.showThisPage(context, mHandle);
        return true;
    }
}
