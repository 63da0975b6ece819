/*
 * Reads, writes and executes scene panel key bindings through the current community interface from
 * LnkgShareData. A key's binding is the first custom rule whose scene_panel trigger holds the
 * panel SN and whose key_id config equals the key; findPanelRules, getKeyId and getRuleIds decode
 * such rules and bindKeyRules builds them. showBindRuleDialog ties these together for one key: it
 * finds the current binding, lets the user tick rules and saves the choice. Each public entry that
 * needs the community first looks it up and returns null, ERR_NO_CMNTY, false or nothing when
 * there is none.
 */
package com.galmevo.lnkg.parse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景面板按键绑定的联动规则
 * <p>一个按键的绑定是一条面板规则: IF 设备 {@link #DEV_SCENE_PANEL} (SN 为面板, 配置
 * {@link #CFG_KEY_ID} 为按键), THEN 设备 {@link LnkgSpeechPanelRule#DEV_LNKG_RULE}
 * (配置 {@link LnkgSpeechPanelRule#CFG_RULE_IDS} 为绑定的规则ID). 按下按键即执行这些规则</p>
 */
public class LnkgRuleBindInfo {
    public static final String DEV_SCENE_PANEL = "scene_panel";
    public static final String CFG_KEY_ID = "key_id";
    /** 绑定类型: 未绑定 */
    public static final int BIND_TYPE_NONE = 0;
    /** 绑定类型: 绑定了联动规则 */
    public static final int BIND_TYPE_RULE = 1;
    /** 按键名称页面的参数: 按键ID */
    public static final String KEY_KEY_ID = "lnkg.k.key_id";

    /** 错误: 没有当前社区 */
    private static final int ERR_NO_CMNTY = -1;

    /**
     * The fields are final, but the rule ID list is mutable and getBindRuleIds hands it out
     * directly.
     */
    private final int mKeyId;
    private final int mPanelRuleId;
    private final ArrayList<Integer> mBindRuleIds;

    /**
     * Copies bindRuleIds, so later changes to the rule's config list do not reach this object;
     * null gives an empty list.
     */
    private LnkgRuleBindInfo(int keyId, int panelRuleId, List<Integer> bindRuleIds) {
        mKeyId = keyId;
        mPanelRuleId = panelRuleId;
        mBindRuleIds = new ArrayList<>();
        if (bindRuleIds != null) {
            mBindRuleIds.addAll(bindRuleIds);
        }
    }

    public int getKeyId() {
        return mKeyId;
    }

    /** @return 按键的面板规则ID, 未绑定时为0 */
    public int getPanelRuleId() {
        return mPanelRuleId;
    }

    public ArrayList<Integer> getBindRuleIds() {
        return mBindRuleIds;
    }

    /**
     * A binding means a non-empty ID list, not a non-zero panel rule ID, so a panel rule with no
     * IDs reads as unbound.
     */
    public boolean isBindRule() {
        return !mBindRuleIds.isEmpty();
    }

    public int getBindType() {
        return isBindRule() ? BIND_TYPE_RULE : BIND_TYPE_NONE;
    }

    /**
     * @param gwSn 面板的网关SN, 0 表示面板是独立设备
     * @param slaveSn 面板SN
     * @param keyCount 按键数, 按键ID从1开始
     * @param withUnbound true: 每个按键一项(第 i 项为按键 i+1, 未绑定的也有); false: 只有绑定了的按键
     * @return 按键的绑定信息, 没有当前社区时为null
     */
    public static List<LnkgRuleBindInfo> getKeyBindInfos(long gwSn, long slaveSn, int keyCount, boolean withUnbound) {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (cmnty == null) {
            return null;
        }
        // Panel rules are collected once and then scanned for each key, so the cost grows with
        // keys times rules.
        List<LnkgCustomRule> panelRules = findPanelRules(cmnty, gwSn, slaveSn);
        List<LnkgRuleBindInfo> infos = new ArrayList<>();
        // Example: keyCount 3 with one rule for key 2 gives, with withUnbound, entries for keys 1,
        // 2 and 3, where keys 1 and 3 have panel rule ID 0; without it, only key 2. A keyCount of
        // 0 or less gives an empty list.
        for (int keyId = 1; keyId <= keyCount; keyId++) {
            LnkgCustomRule keyRule = null;
            for (LnkgCustomRule rule : panelRules) {
                // The first panel rule for the key wins; rules with no key_id report 0 and never
                // match, since keys start at 1.
                if (getKeyId(rule) == keyId) {
                    keyRule = rule;
                    break;
                }
            }
            if (keyRule != null) {
                infos.add(new LnkgRuleBindInfo(keyId, keyRule.getRuleId(), getRuleIds(keyRule)));
            } else if (withUnbound) {
                infos.add(new LnkgRuleBindInfo(keyId, 0, null));
            }
        }
        return infos;
    }

    /**
     * 执行规则, 遇到失败时停止
     * @return 0 全部成功, 否则为失败的返回值
     */
    public static int exeRule(List<Integer> ruleIds) {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (cmnty == null) {
            return ERR_NO_CMNTY;
        }
        if (ruleIds != null) {
            // Rules run in list order: for [5, 7, 9], if 7 fails its code is returned and 9 never
            // runs. A null list returns 0.
            for (int ruleId : ruleIds) {
                int ret = cmnty.execLnkgRule(ruleId);
                if (ret != 0) {
                    Log.Lnkg.w("exec rule %d failed, ret = %d", ruleId, ret);
                    return ret;
                }
            }
        }
        return 0;
    }

    /**
     * 删除面板(SN 为 sn, 作为独立设备或子设备)的所有按键绑定
     * @return 0 成功
     */
    public static int clearBindPanelRules(long sn) {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (cmnty == null) {
            return ERR_NO_CMNTY;
        }
        // Deletes every custom rule whose panel trigger contains sn, whatever its key; the first
        // failing delete returns its code, and earlier deletes stay done.
        for (LnkgRuleBase rule : cmnty.getLnkgRules()) {
            LnkgRuleTrigDev trigDev = rule instanceof LnkgCustomRule ? getPanelTrigger((LnkgCustomRule) rule) : null;
            if (trigDev != null && trigDev.containDevSn(sn)) {
                int ret = cmnty.delLnkgRule(rule.getRuleId());
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return 0;
    }

    /**
     * 绑定按键: 替换按键原来的绑定; ruleIds 为空时删除绑定
     * @return 0 成功
     */
    public static int bindKeyRules(long gwSn, long slaveSn, int keyId, List<Integer> ruleIds) {
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (cmnty == null) {
            return ERR_NO_CMNTY;
        }
        LnkgCustomRule keyRule = null;
        for (LnkgCustomRule rule : findPanelRules(cmnty, gwSn, slaveSn)) {
            if (getKeyId(rule) == keyId) {
                keyRule = rule;
                break;
            }
        }
        // An empty or null list means unbind: the key's rule is deleted, or 0 is returned if there
        // was none.
        if (ruleIds == null || ruleIds.isEmpty()) {
            return keyRule != null ? cmnty.delLnkgRule(keyRule.getRuleId()) : 0;
        }
        // The replacement rule is enabled, has the custom type and is named from the panel's
        // device name and key number.
        LnkgCustomRule rule = LnkgCustomRule.buildDefaultRule(false);
        rule.setModuleName(ThemeManager.getString(R.string.lnkg_key_rule_name,
                UiUtils.Dev.getDevName(UiShareData.sApiFactory.getDev(slaveSn)), keyId));
        LnkgRuleTrigDev trigDev = new LnkgRuleTrigDev();
        trigDev.setDevId(DEV_SCENE_PANEL);
        // With a gateway, addSn gets the gateway SN and then the panel SN; without one, it gets
        // the panel SN and 0.
        if (gwSn != 0) {
            trigDev.addSn(gwSn, slaveSn);
        } else {
            trigDev.addSn(slaveSn, 0);
        }
        // The key ID is stored as an int config and the bound IDs as an array config, built by
        // cfgs.
        trigDev.setDevConfigs(cfgs(CFG_KEY_ID, null, keyId));
        rule.addTrigger(trigDev);
        LnkgRuleExecDev execDev = new LnkgRuleExecDev();
        execDev.setDevId(LnkgSpeechPanelRule.DEV_LNKG_RULE);
        execDev.setDevConfigs(cfgs(LnkgSpeechPanelRule.CFG_RULE_IDS, ruleIds, 0));
        rule.addThenAction(execDev);
        // Reusing the old rule ID and editing keeps one rule per key instead of adding a second
        // rule for the same key.
        if (keyRule != null) {
            rule.setRuleId(keyRule.getRuleId());
            return cmnty.editLnkgRule(keyRule.getRuleId(), rule.toJson());
        }
        return cmnty.addLnkgRule(rule.toJson());
    }

    /** @return rule 是场景面板按键的绑定规则 */
    public static boolean isPanelRule(LnkgRuleBase rule) {
        // Subclasses of LnkgCustomRule also qualify here; both a non-zero key_id and a non-empty
        // rule ID list are required.
        return rule instanceof LnkgCustomRule && getKeyId((LnkgCustomRule) rule) != 0
                && !getRuleIds((LnkgCustomRule) rule).isEmpty();
    }

    /**
     * @return 当前社区有模板, 自定义规则或场景
     */
    public static boolean hasLnkgRule() {
        // false when there is no current community.
        LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        return cmnty != null && cmnty.hasLnkgRule();
    }

    /**
     * 按键绑定对话框: 勾选要绑定的联动规则或场景; namePage 不为空时可进入按键名称页面
     * @param handle 面板句柄
     * @param keyId 按键ID
     * @param dismissListener 对话框关闭时回调, 可为null
     * @param namePage 按键名称页面的类名, 可为null
     */
    public static void showBindRuleDialog(final Fragment fragment, final int handle, final int keyId,
                                          DialogInterface.OnDismissListener dismissListener, final String namePage) {
        final Context context = fragment.getContext();
        final LnkgCmntyInterface cmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (context == null || cmnty == null) {
            return;
        }
        // Without device info for the handle, no dialog is shown.
        com.galmevo.wukit.data.DevInfoInterface devInfo = ShareData.sDataManager.cloneInfoInterface(handle);
        if (devInfo == null) {
            return;
        }
        final long slaveSn = devInfo.getSn();
        // 0 when the panel has no master, which bindKeyRules then treats as a standalone panel.
        final long gwSn = findGwSn(handle);

        final List<LnkgRuleBase> rules = new ArrayList<>();
        for (LnkgRuleBase rule : cmnty.getLnkgRules()) {
            // The choices are template, scene and plain custom rules; the exact-class check drops
            // LnkgCustomRule subclasses, and isPanelRule drops other keys' bindings, so a key
            // cannot bind a binding rule.
            if (rule instanceof LnkgTemplateRule || rule instanceof LnkgSceneRule
                    || (rule.getClass() == LnkgCustomRule.class && !isPanelRule(rule))) {
                rules.add(rule);
            }
        }
        List<Integer> bound = new ArrayList<>();
        // keyId is passed as keyCount, so keys 1 to keyId are scanned and only the entry for keyId
        // is kept; keyId 3, for example, scans keys 1, 2 and 3 and keeps key 3's IDs.
        List<LnkgRuleBindInfo> infos = getKeyBindInfos(gwSn, slaveSn, keyId, false);
        if (infos != null) {
            for (LnkgRuleBindInfo info : infos) {
                if (info.getKeyId() == keyId) {
                    bound.addAll(info.getBindRuleIds());
                }
            }
        }
        String[] names = new String[rules.size()];
        final boolean[] checked = new boolean[rules.size()];
        for (int i = 0; i < rules.size(); i++) {
            // A rule without a module name is labelled by its rule ID.
            names[i] = rules.get(i).getModuleName() != null ? rules.get(i).getModuleName()
                    : String.valueOf(rules.get(i).getRuleId());
            checked[i] = bound.contains(rules.get(i).getRuleId());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(ThemeManager.getString(R.string.lnkg_bind_rule_title))
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The listener writes into the same array the OK handler reads, so the
                        // final ticks are what gets saved.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ticked rules are collected in list order; ticking none makes
                        // bindKeyRules delete the binding, and the result is only logged.
                        List<Integer> ruleIds = new ArrayList<>();
                        for (int i = 0; i < rules.size(); i++) {
                            if (checked[i]) {
                                ruleIds.add(rules.get(i).getRuleId());
                            }
                        }
                        int ret = bindKeyRules(gwSn, slaveSn, keyId, ruleIds);
                        Log.Lnkg.i("bind key %d of %d rules %s ret = %d", keyId, slaveSn, ruleIds, ret);
                    }
                });
        if (namePage != null) {
            builder.setNeutralButton(ThemeManager.getString(R.string.lnkg_key_rename), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    // The name page receives the panel handle and the key ID under these bundle
                    // keys.
                    bundle.putInt("bf.k.handle", handle);
                    bundle.putInt(KEY_KEY_ID, keyId);
                    SimpleActivity.startFragment(context, namePage, bundle);
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    /**
     * 有联动但没有规则时的提示
     */
    public static void showNoRuleRemindDialog(Fragment fragment) {
        Context context = fragment.getContext();
        // Without a context nothing is shown.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(ThemeManager.getString(R.string.lnkg_no_rule_remind))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Any missing link (API factory, device or master) yields 0.
     */
    private static long findGwSn(int handle) {
        com.galmevo.base.api.BaseDev dev = com.galmevo.base.api.UiShareData.sApiFactory != null
                ? com.galmevo.base.api.UiShareData.sApiFactory.getDev(handle) : null;
        com.galmevo.base.api.Master master = dev != null
                ? com.galmevo.base.api.UiShareData.sApiFactory.tryGetMaster(dev) : null;
        return master != null ? master.getSn() : 0;
    }

    private static List<LnkgCustomRule> findPanelRules(LnkgCmntyInterface cmnty, long gwSn, long slaveSn) {
        List<LnkgCustomRule> result = new ArrayList<>();
        for (LnkgRuleBase rule : cmnty.getLnkgRules()) {
            if (!(rule instanceof LnkgCustomRule)) {
                continue;
            }
            LnkgRuleTrigDev trigDev = getPanelTrigger((LnkgCustomRule) rule);
            if (trigDev == null || trigDev.getSn() == null) {
                continue;
            }
            // The trigger's SN list may hold LnkgMcbSn entries or plain Long values.
            for (Object sn : trigDev.getSn()) {
                // An LnkgMcbSn matches when its master is gwSn and it lists the panel; a plain
                // Long matches only when gwSn is 0 and it equals the panel SN. The break keeps a
                // rule from being added twice.
                if ((sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).containSn(gwSn, slaveSn))
                        || (gwSn == 0 && sn instanceof Long && (Long) sn == slaveSn)) {
                    result.add((LnkgCustomRule) rule);
                    break;
                }
            }
        }
        return result;
    }

    private static LnkgRuleTrigDev getPanelTrigger(LnkgCustomRule rule) {
        // Only the first scene_panel trigger is used; the result is null when the rule has no
        // condition or no such trigger.
        LnkgRuleIfCondition condition = rule.getIfConditions();
        if (condition != null) {
            for (LnkgRuleTrigDev trigDev : condition.getTriggers()) {
                if (DEV_SCENE_PANEL.equals(trigDev.getDevId())) {
                    return trigDev;
                }
            }
        }
        return null;
    }

    private static int getKeyId(LnkgCustomRule rule) {
        LnkgRuleTrigDev trigDev = getPanelTrigger(rule);
        LnkgCfgItemBase item = trigDev != null ? trigDev.findDevConfig(CFG_KEY_ID) : null;
        // 0 when the rule has no panel trigger or no key_id config.
        return item != null ? item.getIntValue() : 0;
    }

    private static List<Integer> getRuleIds(LnkgCustomRule rule) {
        // Reads rule_ids from the first rule-executor device that has it; otherwise the result is
        // a new empty list.
        for (LnkgRuleExecDev execDev : rule.getExecDevs()) {
            if (LnkgSpeechPanelRule.DEV_LNKG_RULE.equals(execDev.getDevId())) {
                LnkgCfgItemBase item = execDev.findDevConfig(LnkgSpeechPanelRule.CFG_RULE_IDS);
                if (item != null) {
                    return item.getArrValue();
                }
            }
        }
        return new ArrayList<>();
    }

    private static ArrayList<LnkgCfgItemBase> cfgs(String name, List<Integer> values, int value) {
        // Builds a one-item config list that uses the array value when values is given and the int
        // value otherwise; cfgs(CFG_KEY_ID, null, 2), for example, gives key_id set to 2.
        LnkgCfgItemBase item = new LnkgCfgItemBase();
        item.setName(name);
        if (values != null) {
            item.setArrValue(values);
        } else {
            item.setIntValue(value);
        }
        ArrayList<LnkgCfgItemBase> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
