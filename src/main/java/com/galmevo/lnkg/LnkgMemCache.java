/*
 * Thread-safe cache of parsed linkage data, keyed by timestamps. A manifest is parsed again when
 * its timestamp changes, and a new V1 manifest clears the module timestamps so each module is
 * parsed again against it. Modules are read and parsed outside the lock and stored only
 * afterwards. Community rules are parsed per community and copied out on read; they are dropped
 * together with their query mark once the community is no longer active.
 */
package com.galmevo.lnkg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.lnkg.exception.LnkgTemplateException;
import com.galmevo.lnkg.parse.LnkgManifestV1;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联动数据的内存缓存: 解析后的清单, 模板模块, 各社区的规则
 * <p>按时间戳判断是否需要重新解析</p>
 */
public class LnkgMemCache {
    private LnkgManifestV1 mManifestV1;
    /**
     * -1 stands for nothing parsed yet. A call whose timestamp equals the stored one is skipped,
     * including a first call with -1.
     */
    private int mManifestV1Ts = -1;
    private LnkgManifestV2 mManifestV2;
    private int mManifestV2Ts = -1;
    /** 模块地址 -> 时间戳 */
    private final Map<String, Integer> mModuleTs = new HashMap<>();
    /** 模块地址 -> 模块中的模板 */
    private final Map<String, List<LnkgTemplateRule>> mModules = new HashMap<>();
    /** 已查询过规则的社区ID */
    private final Set<Integer> mQueriedCmnty = new HashSet<>();
    /** 社区ID -> 规则时间戳 */
    private final Map<Integer, Integer> mRuleTs = new HashMap<>();
    /** 社区ID -> 规则 */
    private final Map<Integer, List<LnkgRuleBase>> mRules = new HashMap<>();

    public synchronized void fetchManifestV1(String json, int timestamp) {
        if (json == null || timestamp == mManifestV1Ts) {
            return;
        }
        // On a parse failure the old manifest and timestamp stay, so the same input is tried again
        // on the next call.
        try {
            mManifestV1 = LnkgManifestV1.parse(json);
            mManifestV1Ts = timestamp;
            // 模板依赖清单, 清单变化后重新解析
            mModuleTs.clear();
        } catch (Exception e) {
            Log.Lnkg.e("parse manifest v1 failed: %s", e.getMessage());
        }
    }

    public synchronized void fetchManifestV2(String json, int timestamp) {
        if (json == null || timestamp == mManifestV2Ts) {
            return;
        }
        try {
            mManifestV2 = LnkgManifestV2.parse(json);
            mManifestV2Ts = timestamp;
        } catch (Exception e) {
            Log.Lnkg.e("parse manifest v2 failed: %s", e.getMessage());
        }
    }

    public synchronized LnkgManifestV1 getManifestV1() {
        return mManifestV1;
    }

    public synchronized LnkgManifestV2 getManifestV2() {
        return mManifestV2;
    }

    /**
     * 读取模板模块: {"rules": [模板...]}; 与清单不符的模板被丢弃
     */
    public void fetchModule(String url, int timestamp) {
        LnkgManifestV1 manifest;
        // Only the timestamp check and the manifest snapshot hold the lock; the file read may go
        // over the network, and other callers are not blocked meanwhile.
        synchronized (this) {
            Integer ts = mModuleTs.get(url);
            if (ts != null && ts == timestamp) {
                return;
            }
            manifest = mManifestV1;
        }
        String content = LnkgFileManager.readText(url);
        if (content == null) {
            // A failed read stores nothing and records no timestamp, so the next call retries.
            return;
        }
        List<LnkgTemplateRule> templates = new ArrayList<>();
        try {
            JSONObject module = JSON.parseObject(content);
            JSONArray rules = module != null ? module.getJSONArray("rules") : null;
            if (rules != null) {
                for (int i = 0; i < rules.size(); i++) {
                    try {
                        // Each template is checked against the manifest snapshot; a refused
                        // template is logged and skipped while the rest of the module still loads.
                        templates.add(LnkgTemplateRule.parse(rules.getString(i), manifest));
                    } catch (LnkgTemplateException e) {
                        Log.Lnkg.w("template %d of %s refused: %s", i, url, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Log.Lnkg.e("parse module %s failed: %s", url, e.getMessage());
            // Malformed module JSON leaves any earlier templates for this address in place.
            return;
        }
        synchronized (this) {
            // A module without a rules array stores an empty list.
            mModules.put(url, templates);
            // 解析期间清单变化时不记录时间戳, 下次重新解析
            if (manifest == mManifestV1) {
                mModuleTs.put(url, timestamp);
            }
        }
    }

    /**
     * @return 所有模块中的模板
     */
    public synchronized List<LnkgTemplateRule> getModules() {
        List<LnkgTemplateRule> result = new ArrayList<>();
        // The order follows the hash map and is not fixed.
        for (List<LnkgTemplateRule> rules : mModules.values()) {
            result.addAll(rules);
        }
        return result;
    }

    public synchronized boolean isCmntyRuleQueried(int cmntyId) {
        return mQueriedCmnty.contains(cmntyId);
    }

    public synchronized void setRuleQueried(int cmntyId) {
        mQueriedCmnty.add(cmntyId);
    }

    /**
     * 更新社区的规则: 时间戳变化时重新解析
     */
    public synchronized void updateRule(int cmntyId, String[] rules, int timestamp) {
        Integer ts = mRuleTs.get(cmntyId);
        // Skipping needs both a matching timestamp and stored rules; a matching timestamp alone
        // does not skip parsing.
        if (ts != null && ts == timestamp && mRules.containsKey(cmntyId)) {
            return;
        }
        List<LnkgRuleBase> parsed = new ArrayList<>();
        if (rules != null) {
            for (String json : rules) {
                LnkgRuleBase rule = LnkgRuleBase.parseRule(json);
                // Rules that parseRule returns as null are dropped, and a null rules array stores
                // an empty list.
                if (rule != null) {
                    parsed.add(rule);
                }
            }
        }
        mRules.put(cmntyId, parsed);
        mRuleTs.put(cmntyId, timestamp);
    }

    /**
     * @return 社区的规则(副本列表), 没有时为空
     */
    public synchronized List<LnkgRuleBase> getRules(int cmntyId) {
        List<LnkgRuleBase> rules = mRules.get(cmntyId);
        // Returns a copy, so callers can change it without touching the cache.
        return rules != null ? new ArrayList<>(rules) : new ArrayList<LnkgRuleBase>();
    }

    /**
     * 清理不再活动的社区的规则与查询标记
     */
    public synchronized void removeInactiveRuleQuery(List<Integer> activeIds) {
        for (Iterator<Integer> it = mQueriedCmnty.iterator(); it.hasNext(); ) {
            if (!activeIds.contains(it.next())) {
                it.remove();
            }
        }
        // Removing keys through keySet removes their map entries; cached modules and manifests are
        // not affected.
        mRules.keySet().retainAll(activeIds);
        mRuleTs.keySet().retainAll(activeIds);
    }
}
