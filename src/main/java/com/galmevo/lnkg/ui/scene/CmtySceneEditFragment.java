/*
 * Lets the user pick devices, light groups and device branches for a scene rule, and configure the
 * action each one runs. When an existing rule is edited, its then-actions are first split into one
 * action per target, keyed by master sn and slave sn or group id, in mSeltSceneRuleMaps; a copy of
 * that split is kept in mOrgBakSceneRuleMaps. Every refresh rebuilds the list rows from that map.
 * Targets of the original rule that are not shown checked among the live rows appear in an extra
 * "invalid device" group. On save, the entries are merged back into as few actions as possible and
 * either saved directly (default scene) or handed to the name page. initField and initDatas must
 * run before refreshPageUi, since the rule, its cache uid and the selection map come from them.
 */
package com.galmevo.lnkg.ui.scene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Group;
import com.galmevo.base.api.GroupMaster;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.LabelBranchStrategy;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleGroup;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.CmtyLnkgActionConfigFragment;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.lnkg.ui.scene.data.SceneDevChildData;
import com.galmevo.lnkg.ui.scene.data.SceneDevGroupData;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CmtySceneEditFragment extends BaseListFragment {
    /**
     * Expand-key string for the invalid-device group, resolved through getExpandKey like the
     * branch ids.
     */
    private static final String KEY_DEF_INVALID_DEV = "K.Invalid.dev";

    /**
     * Argument keys written by showThisPage and read back in initField.
     */
    static final String KEY_RULE_ID  = "k.sef.ri";
    static final String KEY_RAW_INDEX = "k.sef.index";

    /**
     * Rows handed to the adapter; prepareListData clears and refills this list on every refresh,
     * and group rows carry their own child rows.
     */
    private List<BaseHolderData> mListData = new ArrayList<>();
    /**
     * Title-button tint used while at least one target is selected; mUnselColor is used while the
     * selection map is empty.
     */
    private int                  mSelColor;
    private int                  mUnselColor;
    // 限于群组的策略
    private LabelBranchStrategy mSceneStrategy = new LabelBranchStrategy();

    private LnkgCmntyInterface mCmntyInterface; // 智能社区接口
    private int mRuleId = 0; // 联动规则id
    private int mRawIndex; // 场景主页的位置，用于设置名字时获取默认的场景名字
    /**
     * Set when the rule id is 0; in that mode refreshPageUi skips the invalid-device group, since
     * there is no original rule to compare with.
     */
    private boolean isAddNew = false;
    /**
     * Stays 0 until initLnkgScene caches the rule, so the load and split run only once per page
     * even if initLnkgScene is reached again.
     */
    private long mLnkgUid = 0; // 本次联动唯一id
    /**
     * Cache id of the action currently open in the action config page; onActivityResult reads it
     * back and then removes that cached action.
     */
    private int  mLnkgAid = 0; // 当前操作设备的 id
    private LnkgSceneRule    mLnkgSceneRule; // 缓存本次联动
    /**
     * Keys of original-rule entries the user turned off in the invalid-device group; those
     * children are drawn unchecked, and re-checking removes the key again.
     */
    private Set<LnkgMcbSn>   mHasDelInvalidMcbSns = new HashSet<>(); // 已删除的总线设备
    /**
     * Per-target actions as split from the loaded rule, plus any later results of the config page.
     * prepareInvalidData shows every key here that is not among the checked live rows.
     */
    private Map<LnkgMcbSn, LnkgRuleExecDev> mOrgBakSceneRuleMaps = new HashMap<>(); // 原始动作规则备份
    /**
     * Current selection, one action per target. Key is (master sn, slave sn) for a device under a
     * master, (sn, 0) for a standalone device, or (gateway sn, group id) for a group. Lookups
     * compare these two numbers directly rather than using map lookup.
     */
    private Map<LnkgMcbSn, LnkgRuleExecDev> mSeltSceneRuleMaps = new HashMap<>(); // 当前选择的设备
    /**
     * Branch-id or fixed key string mapped to a numeric group holder key, so a rebuilt group row
     * gets the same number each time within this page.
     */
    private Map<String, Integer>            mExpandKeyMaps     = new HashMap<>(); // 展开的key索引
    /**
     * Static counter shared by every instance of this page; it starts at 0xff and gives each new
     * key string the next value.
     */
    private static int sKeyIdValue = 0xff;

    /**
     * 启动当前界面
     *
     * @param ctx   上下文
     * @param ruleId 指定的联动ID, 0 为添加新的规则
     * @param index 当前场景在列表中展现的时候的位置
     */
    public static void showThisPage(Context ctx, int ruleId, int index) {
        // The bundle carries only the rule id and list index; initField reads them back from the
        // page extras.
        Bundle args = new Bundle(new Bundle());
        args.putInt(KEY_RULE_ID, ruleId);
        args.putInt(KEY_RAW_INDEX, index);
        SimpleActivity.startFragment(ctx, CmtySceneEditFragment.class, args);
    }

    @Override
    protected void initField() {
        // Bundle.getInt yields 0 for an absent key, so a missing rule id puts the page into add
        // mode.
        mRuleId   = mExtra.getInt(KEY_RULE_ID);
        mRawIndex = mExtra.getInt(KEY_RAW_INDEX);
        isAddNew = mRuleId == 0;
    }

    /**
     * Edit mode fetches the rule by id and splits each exec-dev then-action into per-target
     * entries. Add mode builds a default rule. Either way, the rule is cached so the name page and
     * the config page can refer to it by uid. Returns false only when no rule object was obtained.
     */
    private boolean initLnkgScene() {
        // 是新增还是修改？
        if (mLnkgUid == 0) {
            // The else branch also covers a null interface, but initDatas only calls here with a
            // non-null interface, so in practice it means add mode.
            if (mCmntyInterface != null && mRuleId != 0) {
                // 根据联动ID获取当前规则信息
                mLnkgSceneRule = (LnkgSceneRule) mCmntyInterface.getLnkgRule(mRuleId);
                if (mLnkgSceneRule != null) {
                    ArrayList<LnkgRuleAction> ruleActions = mLnkgSceneRule.getThenActions();
                    if (!SysUtils.Arrays.isEmpty(ruleActions)) {
                        for (LnkgRuleAction action : ruleActions) {
                            if (action instanceof LnkgRuleExecDev) {
                                divideLnkgRuleExecDevs((LnkgRuleExecDev) action, null);
                            }
                        }
                        // Copied only after all actions are split, so the backup holds exactly the
                        // keys loaded from the rule. The HashMap copy shares the action objects
                        // with the selection map.
                        mOrgBakSceneRuleMaps = new HashMap<>(mSeltSceneRuleMaps);
                    }
                }
            } else {
                mLnkgSceneRule = LnkgSceneRule.buildDefaultRule();
            }
            // This uid is what the name page and the config page receive to address the rule being
            // edited.
            mLnkgUid = LnkgCacheManager.getManager().cacheLnkgRule(mLnkgSceneRule);
        }
        return mLnkgSceneRule != null;
    }

    /**
     * 拆分联动配置项，按单个设备或群组加入选中列表。
     *
     * @param action 目标动作项数据
     * @param bak    备份数据，非空时会备份拆分后的数据
     */
    private void divideLnkgRuleExecDevs(LnkgRuleExecDev action, @Nullable Map<LnkgMcbSn, LnkgRuleExecDev> bak) {
        // An sn entry is either a Long (a standalone device, keyed (sn, 0)) or an LnkgMcbSn (a
        // master with a list of slaves, one entry per slave). Example: sns [100L, (10, [1, 2])]
        // plus group (10, [5]) give keys (100, 0), (10, 1), (10, 2) and (10, 5).
        ArrayList<Object> sns = action.getSn();
        if (!SysUtils.Arrays.isEmpty(sns)) {
            for (Object sn : sns) {
                if (sn instanceof Long) {
                    long actionSn = (Long) sn;
                    // 选中的设备
                    LnkgRuleExecDev devAction = SysUtils.Clone.serializeDeepCopy(action);
                    ArrayList<Object> execSns = new ArrayList<>(1);
                    execSns.add(actionSn);
                    devAction.setSeltDevSns(execSns);
                    devAction.setMcbGroup(new ArrayList<LnkgRuleGroup>(0));
                    // 备份原始数据
                    if (bak != null) {
                        bak.put(new LnkgMcbSn(actionSn, 0), devAction);
                    }
                    // 加入选中列表
                    addSeltDev(actionSn, 0, devAction);
                } else if (sn instanceof LnkgMcbSn) {
                    // Slaves are read from the LnkgMcbSn; an entry with no slaves adds nothing.
                    LnkgMcbSn mcbSns = (LnkgMcbSn) sn;
                    final long masterSn = mcbSns.getMasterSn();
                    List<Long>  slaveSns = mcbSns.getSlaves();
                    if (!SysUtils.Arrays.isEmpty(slaveSns)) {
                        for (Long slaveSn : slaveSns) {
                            // 选中的设备
                            LnkgRuleExecDev devAction = SysUtils.Clone.serializeDeepCopy(action);
                            ArrayList<Object> execSns = new ArrayList<>(1);
                            execSns.add(new LnkgMcbSn(masterSn, slaveSn));
                            devAction.setSeltDevSns(execSns);
                            devAction.setMcbGroup(new ArrayList<LnkgRuleGroup>(0));
                            // 备份原始数据
                            if (bak != null) {
                                bak.put(new LnkgMcbSn(masterSn, slaveSn), devAction);
                            }
                            // 加入选中列表
                            addSeltDev(masterSn, slaveSn, devAction);
                        }
                    }
                }
            }
        }

        // 群组配置项，每个群组单独拆分
        List<LnkgRuleGroup> mcbGroups = action.getMcbGroup();
        // Each group id becomes its own entry with no device sns, which is how
        // margeSceneRuleThenActions later recognizes it as a group entry.
        if (!SysUtils.Arrays.isEmpty(mcbGroups)) {
            for (LnkgRuleGroup groups : mcbGroups) {
                List<Integer> gids = groups.getGroupId();
                if (!SysUtils.Arrays.isEmpty(gids)) {
                    for (Integer gid : gids) {
                        // 选中的设备
                        LnkgRuleExecDev devAction = SysUtils.Clone.serializeDeepCopy(action);
                        ArrayList<LnkgRuleGroup> execGroups = new ArrayList<>(1);
                        execGroups.add(new LnkgRuleGroup(groups.getMcbGwSn(), gid));
                        devAction.setMcbGroup(execGroups);
                        // Null device sns mark this copy as targeting only the group.
                        devAction.setSeltDevSns(null);
                        // 备份原始数据
                        if (bak != null) {
                            bak.put(new LnkgMcbSn(groups.getMcbGwSn(), gid), devAction);
                        }
                        // 加入选中列表
                        addSeltDev(groups.getMcbGwSn(), gid, devAction);
                    }
                }
            }
        }
    }

    @Override
    protected boolean initDatas() {
        // A null interface makes initDatas return false without loading any rule.
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (mCmntyInterface != null) {
            return initLnkgScene();
        } else {
            return false;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // isAddNew was fixed by initField, which runs before this.
        String titleStr = isAddNew ? ThemeManager.getString(R.string.cmty_scene_title_add) :
                ThemeManager.getString(R.string.cmty_scene_title_edit);
        mCtrlBarHelper.setTitle(titleStr);

        setItemDecoration(new SimpleItemDecoration(getContext()));

        mSelColor = ThemeManager.getColor(R.color.comm_white);
        mUnselColor = ThemeManager.getColor(R.color.comm_white_60);

        // Expandable adapter, so branch and invalid-device group rows can show their child rows.
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
        setEmptyListText(ThemeManager.getString(R.string.cmty_scene_no_dev_support));
    }

    /**
     * 默认场景按钮显示“保存”
     * 其它为下一步
     */
    private void addTitleBtn() {
        // Cleared first because refreshPageUi calls this on every rebuild; otherwise buttons would
        // accumulate.
        mCtrlBarHelper.clearRightAdded();
        // A default scene gets Save, which names and stores the rule right away; any other scene
        // gets Next, which opens the name page.
        if (LnkgShareData.sSceneManager.isDefaultScene(mRawIndex)) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEditNamePage(true);
                }
            });
        } else {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEditNamePage(false);
                }
            });
        }
    }

    /**
     * 根据选中情况改变按钮样式
     */
    private void updateTitleBtnColor() {
        // Empty selection dims the button; gotoEditNamePage also refuses to continue in that case.
        int color = mSeltSceneRuleMaps.isEmpty() ? mUnselColor : mSelColor;
        // Index 0 is the single right button that addTitleBtn adds.
        mCtrlBarHelper.setRightButtonTintColor(0, color);
    }

    /**
     * Scans the selection keys for matching master sn and first slave sn (or group id); null when
     * no key matches.
     */
    @Nullable
    private LnkgRuleDev peekSeltDev(long masterSn, long slaveSn) {
        for (LnkgMcbSn sn : mSeltSceneRuleMaps.keySet()) {
            if (masterSn == sn.getMasterSn() && sn.getFirstSlaveSn() == slaveSn) {
                return mSeltSceneRuleMaps.get(sn);
            }
        }
        return null;
    }

    /**
     * Reuses a key object that already has the same two numbers, so entries added here never
     * duplicate a target; the action then replaces the old value.
     */
    private void addSeltDev(final long masterSn, final long slaveSn, LnkgRuleExecDev action) {
        LnkgMcbSn sn = null;
        for (LnkgMcbSn finder : mSeltSceneRuleMaps.keySet()) {
            if (masterSn == finder.getMasterSn() && finder.getFirstSlaveSn() == slaveSn) {
                sn = finder;
                break;
            }
        }
        // No match, so a fresh key is built from the two numbers.
        if (sn == null) {
            sn = new LnkgMcbSn(masterSn, slaveSn);
        }
        mSeltSceneRuleMaps.put(sn, action);
    }

    /**
     * Removes the first key with matching numbers; does nothing when none matches.
     */
    private void removeSeltDev(final long masterSn, final long slaveSn) {
        LnkgMcbSn sn = null;
        for (LnkgMcbSn finder : mSeltSceneRuleMaps.keySet()) {
            if (masterSn == finder.getMasterSn() && finder.getFirstSlaveSn() == slaveSn) {
                sn = finder;
                break;
            }
        }
        if (sn != null) {
            mSeltSceneRuleMaps.remove(sn);
        }
    }

    /**
     * The same string always maps to the same number within this page; an unseen string takes the
     * next value of the static counter.
     */
    private int getExpandKey (String key) {
        Integer target = mExpandKeyMaps.get(key);
        if (target == null) {
            // Post-increment: the first key seen gets 0xff, the next gets 0x100, and so on.
            target = sKeyIdValue++;
            mExpandKeyMaps.put(key, target);
        }

        return target;
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 准备列表数据及无效数据
        List<LnkgMcbSn> checkedSns = new LinkedList<>();
        prepareListData(checkedSns);
        if (!isAddNew) prepareInvalidData(checkedSns);
        updateListDatas(mListData);

        // The title button is added only when there are rows, but its tint is refreshed on every
        // rebuild.
        if (!SysUtils.Arrays.isEmpty(mListData)) {
            addTitleBtn();
        }
        updateTitleBtnColor();
    }
    
    /**
     * True when any element has the same master sn and first slave sn as target; an empty
     * collection gives false.
     */
    private boolean checkContain(Collection<LnkgMcbSn> lnkgMcbSns, LnkgMcbSn target) {
        if (!SysUtils.Arrays.isEmpty(lnkgMcbSns)) {
            for (LnkgMcbSn sns : lnkgMcbSns) {
                if (sns.getMasterSn() == target.getMasterSn() && sns.getFirstSlaveSn() == target.getFirstSlaveSn()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes the first element matching target by its two numbers, then appends target when
     * isAdd. Used on mHasDelInvalidMcbSns, so a key appears there at most once through this
     * method.
     */
    private void handleCollection(Collection<LnkgMcbSn> lnkgMcbSns, LnkgMcbSn target, boolean isAdd) {
        if (!SysUtils.Arrays.isEmpty(lnkgMcbSns)) {
            for (Iterator<LnkgMcbSn> iter = lnkgMcbSns.iterator(); iter.hasNext(); ) {
                LnkgMcbSn sns = iter.next();
                if (sns.getMasterSn() == target.getMasterSn() && sns.getFirstSlaveSn() == target.getFirstSlaveSn()) {
                    iter.remove();
                    break;
                }
            }
        }

        // The add happens whether or not a match was removed, so isAdd true always leaves exactly
        // one entry for target.
        if (isAdd) lnkgMcbSns.add(target);
    }
    /**
     * 已删除无效设备
     */
    private void prepareInvalidData(List<LnkgMcbSn> checkedSns) {
        // Copy of the backup keys, so removing the shown ones leaves the backup map itself
        // untouched.
        List<LnkgMcbSn> bakSceneRule = new LinkedList<>(mOrgBakSceneRuleMaps.keySet());
        // 剔除已选项
        for (Iterator<LnkgMcbSn> iter = bakSceneRule.iterator(); iter.hasNext(); ) {
            LnkgMcbSn bakSn = iter.next();
            for (LnkgMcbSn sn : checkedSns) {
                if (bakSn.getMasterSn() == sn.getMasterSn() && bakSn.getFirstSlaveSn() == sn.getFirstSlaveSn()) {
                    iter.remove();
                    break;
                }
            }
        }
        // 未选数据不为空，才显示
        if (!SysUtils.Arrays.isEmpty(bakSceneRule)) {
            // Example: backup keys (10, 1), (10, 2) and (100, 0), with only (10, 1) drawn checked,
            // yield invalid children (10, 2) and (100, 0).
            SceneDevGroupData groupData = new SceneDevGroupData();
            groupData.mTitle = ThemeManager.getString(R.string.lnkg_invalid_dev);
            groupData.mIconColor = mMainColor;
            groupData.mGroupClickListener = mGroupClickListener;
            groupData.mIconRid = R.drawable.lnkg_icon_default;
            groupData.setChecked(CheckState.ALL_CHECKED);
            groupData.setCheckListener(mCheckListener);
            groupData.setGroupHolderDataKey(getExpandKey(KEY_DEF_INVALID_DEV));
            // A null extra object marks this as the invalid-device group; the check and
            // group-click listeners branch on that.
            groupData.extraObj = null;

            // childData stays pointing at the last child built, so the last row can be flagged
            // after the loop.
            int childSize = bakSceneRule.size(), childSeltCnt = 0;
            SceneDevChildData childData = null;
            // 加入设备
            for (LnkgMcbSn lnkgMcbSn : bakSceneRule) {
                childData = new SceneDevChildData();
                LnkgRuleExecDev devAction = mOrgBakSceneRuleMaps.get(lnkgMcbSn);
                BaseDev dev = null;
                // A nonzero slave sn (or group id) names the target; otherwise the master sn does.
                long    sn  = lnkgMcbSn.getFirstSlaveSn();
                if (sn == 0) sn = lnkgMcbSn.getMasterSn();
                // Name lookup falls back in order: the live device, then a custom type found from
                // the action's dev id, and finally the bare sn with an unknown-device label.
                dev = UiShareData.sApiFactory.getDev(sn);
                if (dev != null) {
                    childData.mTitle = UiUtils.Dev.getDevShowName(dev);
                    childData.mDesc = dev.getLabelDesc(getContext());
                    childData.mIconRid = dev.getIconRid();
                } else if (devAction != null) {
                    LnkgDevUiInfo devType = mCmntyInterface.getCustomLnkgDevType(devAction.getDevId());
                    if (devType != null) {
                        childData.mTitle = BsLogicUtils.Business.formatDefaultDev(devType.getName(), sn);
                        childData.mDesc = BsLogicUtils.Business.formatSnShow(sn);
                        childData.mIconPath = devType.getIconPath();
                    } else {
                        childData.mTitle = BsLogicUtils.Business.formatSnShow(sn);
                        childData.mDesc = ThemeManager.getString(R.string.bsvw_comm_unknow_dev);
                        childData.mIconRid = R.drawable.lnkg_icon_default;
                    }
                } else {
                    childData.mTitle = BsLogicUtils.Business.formatSnShow(sn);
                    childData.mDesc = ThemeManager.getString(R.string.bsvw_comm_unknow_dev);
                    childData.mIconRid = R.drawable.lnkg_icon_default;
                }
                childData.mIconColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_offline, 0x33000000);
                childData.mItemClickListener = mChildClickListener;
                childData.setCheckListener(mCheckListener);
                // 默认选择，如果数据已经被删除就取消
                if (checkContain(mHasDelInvalidMcbSns, lnkgMcbSn)) {
                    // Shown unchecked only if the user already turned it off; otherwise checked
                    // and counted toward the group state.
                    childData.setChecked(CheckState.ALL_UNCHECKED);
                } else {
                    childData.setChecked(CheckState.ALL_CHECKED);
                    ++childSeltCnt;
                }
                // The stored value is a LnkgRuleExecDev rather than a device; the listeners use
                // this to treat the row as an invalid entry and toggle it with this backed-up
                // action.
                childData.extraObj = mOrgBakSceneRuleMaps.get(lnkgMcbSn);
                childData.mGroupLastItem = false;
                childData.masterSn = lnkgMcbSn.getMasterSn();
                childData.slaveSnOrGid = lnkgMcbSn.getFirstSlaveSn();
                groupData.addChildList(childData);
            }

            // 设置分组样式
            if (childSeltCnt == childSize) {
                // Group state follows the child count. Example: 3 children with 1 checked gives
                // HAS_CHECKED, and the description is formatted from 1 and 3.
                groupData.setChecked(CheckState.ALL_CHECKED);
            } else if (childSeltCnt == 0){
                groupData.setChecked(CheckState.ALL_UNCHECKED);
            } else {
                groupData.setChecked(CheckState.HAS_CHECKED);
            }
            groupData.mDesc = ThemeManager.getString(R.string.bsvw_group_select_desc, childSeltCnt, childSize);
            // Only the final child is flagged as the group's last item.
            if (childData != null) childData.mGroupLastItem = true;
            mListData.add(groupData);
        }
    }

    /**
     * 添加群组数据
     *
     * @param checkedSns 保存已选择的设备
     */
    private void handleGroupData(List<LnkgMcbSn> checkedSns) {
        // Every group of every group master becomes a flat row. Its key is (master sn, group id),
        // matching the keys that divideLnkgRuleExecDevs builds from group actions.
        List<GroupMaster> groupMasters = UiShareData.sApiFactory.getGroupMasters();
        if (!SysUtils.Arrays.isEmpty(groupMasters)) {
            for (GroupMaster groupMaster : groupMasters) {
                final long masterSn = groupMaster.getSn();
                List<Group> groups = groupMaster.getAllGroups();
                if (!SysUtils.Arrays.isEmpty(groups)) {
                    for (Group group : groups) {
                        SceneDevGroupData groupData = new SceneDevGroupData();
                        groupData.mTitle = group.getGroupName();
                        groupData.mDesc = group.getGroupDesc(getContext());
                        groupData.mIconColor = mMainColor;
                        groupData.mGroupClickListener = mGroupClickListener;
                        groupData.mIconRid = R.drawable.lnkg_selt_light_group;
                        groupData.setCheckListener(mCheckListener);
                        groupData.masterSn = masterSn;
                        groupData.slaveSnOrGid = group.getGroupId();
                        // A selected group shows its parsed action summary instead of its
                        // description, and its key is recorded as shown.
                        final LnkgRuleDev devAction = peekSeltDev(masterSn, group.getGroupId());
                        if (devAction == null) {
                            groupData.setChecked(CheckState.ALL_UNCHECKED);
                        } else {
                            groupData.setChecked(CheckState.ALL_CHECKED);
                            groupData.mDesc = LnkgActionParser.getParser().parseSceneItem(devAction);
                            checkedSns.add(new LnkgMcbSn(masterSn, group.getGroupId()));
                        }
                        // Group rows have no children here, so they cannot expand.
                        groupData.setSupportExpand(false);
                        groupData.setExpanded(false);
                        // The Group object routes check and click handling to the group branches
                        // of the listeners.
                        groupData.extraObj = group;
                        mListData.add(groupData);
                    }
                }
            }
        }

    }

    private void prepareListData(List<LnkgMcbSn> checkedSns) {
        // Cleared here, and not in refreshPageUi, so light groups, branches and devices always go
        // into an empty list.
        mListData.clear();

        // 先有群组，后有单设备
        handleGroupData(checkedSns);

        List<BaseDev> scenDevs = new LinkedList<>();
        // 过滤可控设备
        List<BaseDev> devs = UiShareData.sApiFactory.getDevs();
        // Only devices that are online, implement SceneDev, support scenes and are authorized are
        // offered. Targets that fail this and were in the original rule show up in the invalid
        // group instead.
        if (!SysUtils.Arrays.isEmpty(devs)) {
            for (BaseDev dev : devs) {
                if (dev.isOnline() && dev instanceof SceneDev && ((SceneDev) dev).isSupportScene() && dev.isAuthorized()) {
                    scenDevs.add(dev);
                }
            }
        }

        // With no eligible devices, the light group rows already added remain the only live rows.
        if (SysUtils.Arrays.isEmpty(scenDevs)) return;

        // 分支化配网设备
        List<BaseDev> branchScenDevs = UiShareData.sApiFactory.branchDevs(scenDevs, mSceneStrategy);
        // The label strategy splits devices into BranchDev groups and plain devices. A branch
        // becomes an expandable row with children; anything else becomes a single row.
        for (BaseDev branchDev : branchScenDevs) {
            if (branchDev instanceof BranchDev) {
                BranchDev branch = (BranchDev) branchDev;
                SceneDevGroupData groupData = new SceneDevGroupData();
                groupData.mTitle = UiUtils.Dev.getDevShowName(branchDev);
                groupData.mDesc = branch.getGroupDesc(getContext());
                groupData.mIconColor = mMainColor;
                groupData.mGroupClickListener = mGroupClickListener;
                groupData.mIconRid = branchDev.getIconRid();
                groupData.setCheckListener(mCheckListener);
                // The expand key comes from the branch id, so the same branch keeps its numeric
                // key across rebuilds.
                groupData.setGroupHolderDataKey(getExpandKey(branch.branchId()));
                groupData.setExpanded(false);
                groupData.extraObj = branch;
                mListData.add(groupData);
                List<BaseDev> branchChildDevs = branch.getDevList();
                if (!SysUtils.Arrays.isEmpty(branchChildDevs)) {
                    int childSize = branchChildDevs.size(), seltCnt = 0;
                    for (int index = 0; index < childSize; ++index) {
                        BaseDev childDev = branchChildDevs.get(index);
                        SceneDevChildData childData = new SceneDevChildData();
                        childData.mTitle = UiUtils.Dev.getDevShowName(childDev);
                        childData.mIconRid = childDev.getIconRid();
                        childData.mIconColor = mMainColor;
                        childData.mItemClickListener = mChildClickListener;
                        childData.setCheckListener(mCheckListener);
                        childData.extraObj = childDev;
                        // Only the final child of the branch gets the last-item flag.
                        childData.mGroupLastItem = index == childSize - 1;

                        // Devices under a master are keyed (master sn, device sn); others are
                        // keyed (device sn, 0), matching how the split treats LnkgMcbSn and Long
                        // entries.
                        Master master = UiShareData.sApiFactory.tryGetMaster(childDev);
                        if (master != null) {
                            childData.masterSn = master.getSn();
                            childData.slaveSnOrGid = childDev.getSn();
                        } else {
                            childData.masterSn = childDev.getSn();
                            childData.slaveSnOrGid = 0;
                        }

                        // 设备状态
                        final LnkgRuleDev devAction = peekSeltDev(childData.masterSn, childData.slaveSnOrGid);
                        // Checked children show the summary of their selected action and are
                        // recorded as shown; unchecked ones show their label.
                        if (devAction != null) {
                            childData.setChecked(CheckState.ALL_CHECKED);
                            ++seltCnt;
                            childData.mDesc = LnkgActionParser.getParser().parseSceneItem(devAction);
                            checkedSns.add(new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid));
                        } else {
                            childData.mDesc = childDev.getLabelDesc(getContext());
                        }

                        groupData.addChildList(childData);
                    }

                    // 设置分组样式
                    if (seltCnt == childSize) {
                        // Same count rule as the invalid group. A branch with no children never
                        // has its check state set here.
                        groupData.setChecked(CheckState.ALL_CHECKED);
                    } else if (seltCnt == 0){
                        groupData.setChecked(CheckState.ALL_UNCHECKED);
                    } else {
                        groupData.setChecked(CheckState.HAS_CHECKED);
                    }
                }
            } else {
                // A device outside any branch is a non-expandable row that is keyed and checked
                // the same way as a branch child.
                SceneDevGroupData groupData = new SceneDevGroupData();
                groupData.mTitle = UiUtils.Dev.getDevShowName(branchDev);
                groupData.mIconColor = mMainColor;
                groupData.mGroupClickListener = mGroupClickListener;
                groupData.mIconRid = branchDev.getIconRid();
                groupData.setSupportExpand(false);
                groupData.setExpanded(false);

                // Same keying as for branch children: master and own sn when a master exists,
                // otherwise own sn and 0.
                Master master = UiShareData.sApiFactory.tryGetMaster(branchDev);
                if (master != null) {
                    groupData.masterSn = master.getSn();
                    groupData.slaveSnOrGid = branchDev.getSn();
                } else {
                    groupData.masterSn = branchDev.getSn();
                    groupData.slaveSnOrGid = 0;
                }

                // Selection is read from the map, so the row state always mirrors
                // mSeltSceneRuleMaps after a rebuild.
                LnkgRuleDev devAction = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                if (devAction != null) {
                    groupData.setChecked(CheckState.ALL_CHECKED);
                    groupData.mDesc = LnkgActionParser.getParser().parseSceneItem(devAction);
                    checkedSns.add(new LnkgMcbSn(groupData.masterSn, groupData.slaveSnOrGid));
                } else {
                    groupData.setChecked(CheckState.ALL_UNCHECKED);
                    groupData.mDesc = branchDev.getLabelDesc(getContext());
                }
                groupData.setCheckListener(mCheckListener);
                groupData.extraObj = branchDev;
                mListData.add(groupData);
            }
        }

    }

    /**
     * 创建联动-配置联动元素
     */
    private ICheckListener mCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet checkStateSet) {
            // Dispatch depends on row type and extra object. A live device builds its default
            // action from its scene data. An invalid entry reuses its backed-up action. A branch
            // or the invalid group pushes its state to all children. A Group or single-device row
            // updates in place without a rebuild.
            if (checkStateSet instanceof SceneDevChildData) {
                SceneDevChildData sceneData = (SceneDevChildData) checkStateSet;
                // Both interfaces are needed: SceneDev supplies the scene data, and BaseDev marks
                // the row as a live device.
                if (sceneData.extraObj instanceof SceneDev && sceneData.extraObj instanceof BaseDev) {
                    SceneDev sceneDev = (SceneDev) sceneData.extraObj;
                    boolean sucess = true;
                    if (sceneData.isChecked()) {
                        SceneDevJson sceneJsonDev = sceneDev.getSceneData();
                        if (sceneJsonDev != null) {
                            // fastjson converts the device's scene data into a default action; a
                            // null result is treated as a failure.
                            LnkgRuleExecDev devAction = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                            if (devAction != null) {
                                // 将初始设置数据备份
                                addSeltDev(sceneData.masterSn, sceneData.slaveSnOrGid, devAction);
                            } else {
                                sucess = false;
                            }
                        } else {
                            sucess = false;
                        }
                    } else {
                        // 取消选择删除相关数据
                        removeSeltDev(sceneData.masterSn, sceneData.slaveSnOrGid);
                    }

                    // On success the whole list is rebuilt from the map, which also updates the
                    // parent group's partial state.
                    if (sucess) {
                        refreshPageUi();
                    } else {
                        // On failure the checkbox is reset and redrawn in place, and no rebuild
                        // happens.
                        sceneData.setChecked(CheckState.ALL_UNCHECKED);
                        sceneData.notifyDataChanged();
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else if (sceneData.extraObj instanceof LnkgRuleExecDev) {
                    // Invalid rows toggle between the selection map and the removed set, so they
                    // stay listed in the invalid group either checked or unchecked.
                    LnkgRuleExecDev devAction = (LnkgRuleExecDev) sceneData.extraObj;
                    if (sceneData.isChecked()) {
                        // 将初始设置数据备份
                        addSeltDev(sceneData.masterSn, sceneData.slaveSnOrGid, devAction);
                        // 无效数据
                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(sceneData.masterSn, sceneData.slaveSnOrGid), false);
                    } else {
                        // 取消选择删除相关数据
                        removeSeltDev(sceneData.masterSn, sceneData.slaveSnOrGid);
                        // 无效数据
                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(sceneData.masterSn, sceneData.slaveSnOrGid), true);
                    }

                    // Rebuilding recomputes both the invalid group's state and its count text.
                    refreshPageUi();
                }
            } else if (checkStateSet instanceof SceneDevGroupData) {
                SceneDevGroupData groupData = (SceneDevGroupData) checkStateSet;
                // A branch pushes its new state to every live child. Checking adds a default
                // action for each unchecked child, and unchecking removes each checked one.
                if (groupData.extraObj instanceof BranchDev) {
                    List<BaseHolderData> childDatas = groupData.getChildList();
                    if (!SysUtils.Arrays.isEmpty(childDatas)) {
                        for (BaseHolderData data : childDatas) {
                            if (data instanceof SceneDevChildData) {
                                SceneDevChildData childData = (SceneDevChildData) data;
                                if (childData.extraObj instanceof SceneDev) {
                                    SceneDev sceneDev = (SceneDev) childData.extraObj;
                                    // The child flag is set before its action is built; because
                                    // the refresh rebuilds rows from the map, a child whose action
                                    // could not be built reappears unchecked.
                                    if (groupData.isChecked() && !childData.isChecked()) {
                                        childData.setChecked(CheckState.ALL_CHECKED);
                                        SceneDevJson sceneJsonDev = sceneDev.getSceneData();
                                        if (sceneJsonDev != null) {
                                            LnkgRuleExecDev devAction = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                                            if (devAction != null) {
                                                // 将初始设置数据备份
                                                addSeltDev(childData.masterSn, childData.slaveSnOrGid, devAction);
                                            }
                                        }
                                    } else if (!groupData.isChecked() && childData.isChecked()) {
                                        // 取消选择删除相关数据
                                        removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                                    }
                                }
                            }
                        }
                        // One rebuild after all children are processed, rather than one per child.
                        refreshPageUi();
                    }
                } else if (groupData.extraObj instanceof Group) {
                    // A group takes its default action from the first SceneDev found among its
                    // devices and retargets it to the group.
                    Group group = (Group) groupData.extraObj;
                    if (groupData.isChecked()) {
                        SceneDev sceneDev = null;
                        List<BaseDev> devs = group.getDevList();
                        if (!SysUtils.Arrays.isEmpty(devs)) {
                            for (BaseDev dev : devs) {
                                if (dev instanceof SceneDev) {
                                    sceneDev = (SceneDev) dev;
                                    break;
                                }
                            }
                        }

                        if (sceneDev != null) {
                            SceneDevJson sceneJsonDev = sceneDev.getSceneData();
                            if (sceneJsonDev != null) {
                                LnkgRuleExecDev devAction = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                                // 组控设置
                                if (devAction != null) {
                                    // Clearing device sns makes the entry a group entry, which the
                                    // merge turns into addMcbGroup.
                                    devAction.setSeltDevSns(null);
                                    ArrayList<LnkgRuleGroup> groupSns = new ArrayList<>(1);
                                    groupSns.add(new LnkgRuleGroup(groupData.masterSn, group.getGroupId()));
                                    devAction.setMcbGroup(groupSns);
                                    // 将初始设置数据备份
                                    addSeltDev(groupData.masterSn, group.getGroupId(), devAction);
                                    groupData.mDesc = LnkgActionParser.getParser().parseSceneItem(devAction);
                                    groupData.notifyDataChanged();
                                    updateTitleBtnColor();
                                    // Returns early because this path already redrew the row and
                                    // recolored the button.
                                    return;
                                }
                            }
                        }
                        // Reached when no SceneDev, no scene data or no converted action was
                        // found.
                        groupData.setChecked(CheckState.ALL_UNCHECKED);
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    } else {
                        // 取消选择删除相关数据
                        removeSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                        groupData.mDesc = group.getGroupDesc(getContext());
                    }
                    // Shared redraw for the failure and uncheck paths; group rows are updated in
                    // place without a full rebuild.
                    groupData.notifyDataChanged();
                    updateTitleBtnColor();
                } else if (groupData.extraObj instanceof BaseDev && groupData.extraObj instanceof SceneDev) {
                    // A standalone device row behaves like a group row but keeps the device's own
                    // sns in the action.
                    SceneDev sceneDev = (SceneDev) groupData.extraObj;
                    BaseDev dev = ((BaseDev) groupData.extraObj);
                    if (groupData.isChecked()) {
                        SceneDevJson sceneJsonDev = sceneDev.getSceneData();
                        if (sceneJsonDev != null) {
                            LnkgRuleExecDev devAction = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                            if (devAction != null) {
                                // 将初始设置数据备份
                                addSeltDev(groupData.masterSn, groupData.slaveSnOrGid, devAction);
                                groupData.mDesc = LnkgActionParser.getParser().parseSceneItem(devAction);
                                groupData.notifyDataChanged();
                                updateTitleBtnColor();
                                return;
                            }
                        }

                        // Reached when the device has no scene data or it does not convert.
                        groupData.setChecked(CheckState.ALL_UNCHECKED);
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    } else {
                        // 取消选择删除相关数据
                        removeSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                        groupData.mDesc = dev.getLabelDesc(getContext());
                    }
                    groupData.notifyDataChanged();
                    updateTitleBtnColor();
                } else if (groupData.extraObj == null) {
                    // The invalid group pushes its state to every invalid child, updating both the
                    // selection map and the removed set for each.
                    List<BaseHolderData> childDatas = groupData.getChildList();
                    if (!SysUtils.Arrays.isEmpty(childDatas)) {
                        for (BaseHolderData data : childDatas) {
                            if (data instanceof SceneDevChildData) {
                                SceneDevChildData childData = (SceneDevChildData) data;
                                if (childData.extraObj instanceof LnkgRuleExecDev) {
                                    LnkgRuleExecDev devAction = (LnkgRuleExecDev) childData.extraObj;
                                    // Only children whose state differs from the group's are
                                    // changed, so repeated toggles do not duplicate work.
                                    if (groupData.isChecked() && !childData.isChecked()) {
                                        childData.setChecked(CheckState.ALL_CHECKED);
                                        // 将初始设置数据备份
                                        addSeltDev(childData.masterSn, childData.slaveSnOrGid, devAction);
                                        // 无效数据
                                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid), false);
                                    } else if (!groupData.isChecked() && childData.isChecked()) {
                                        // 取消选择删除相关数据
                                        removeSeltDev(childData.masterSn, childData.slaveSnOrGid);
                                        // 无效数据
                                        handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(childData.masterSn, childData.slaveSnOrGid), true);
                                    }
                                }
                            }
                        }
                        // A rebuild recomputes the invalid group's state from its children.
                        refreshPageUi();
                    }
                }
            }
        }
    };

    /**
     * 详情设置
     */
    private IItemClickListener<SceneDevChildData> mChildClickListener = new IItemClickListener<SceneDevChildData>() {
        @Override
        public void onItemClick(View item, SceneDevChildData lnkgItemHolderData) {
            // A live device child opens the config page with its selected action, or with a
            // default built from its scene data when it is not selected.
            if (lnkgItemHolderData.extraObj instanceof SceneDev) {
                // Config is opened even for an unselected device; its result is split into the
                // selection by onActivityResult.
                LnkgRuleDev devAction = peekSeltDev(lnkgItemHolderData.masterSn, lnkgItemHolderData.slaveSnOrGid);
                if (devAction == null) {
                    SceneDevJson sceneJsonDev = ((SceneDev) lnkgItemHolderData.extraObj).getSceneData();
                    if (sceneJsonDev != null) {
                        LnkgRuleExecDev temp = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                        if (temp != null) devAction = temp;
                    }
                }

                // The action is cached under a new id, and the page receives both the rule uid and
                // that id; mLnkgAid keeps the id for the result.
                if (devAction != null) {
                    mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(devAction);
                    CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                } else {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            } else if (lnkgItemHolderData.extraObj instanceof LnkgRuleExecDev) {
                // Tapping an invalid child does not open config; it toggles the entry just like
                // its checkbox.
                LnkgRuleExecDev devAction = (LnkgRuleExecDev) lnkgItemHolderData.extraObj;
                // Currently checked, so the tap removes it from the selection and records it as
                // removed.
                if (lnkgItemHolderData.isChecked()) {
                    // 是否添加到待删无效设备中
                    removeSeltDev(lnkgItemHolderData.masterSn, lnkgItemHolderData.slaveSnOrGid);
                    handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(lnkgItemHolderData.masterSn, lnkgItemHolderData.slaveSnOrGid), true);
                } else {
                    // 将初始设置数据备份
                    addSeltDev(lnkgItemHolderData.masterSn, lnkgItemHolderData.slaveSnOrGid, devAction);
                    handleCollection(mHasDelInvalidMcbSns, new LnkgMcbSn(lnkgItemHolderData.masterSn, lnkgItemHolderData.slaveSnOrGid), false);
                }

                // A rebuild redraws the child and recomputes its group's count.
                refreshPageUi();
            }
        }
    };

    /**
     * 组点击事件
     */
    private IGroupClickListener<BaseGroupHolderData> mGroupClickListener = new IGroupClickListener<BaseGroupHolderData>() {
        @Override
        public void onGroupItemClick(View item, BaseGroupHolderData data) {
            // Tapping a row body opens the config page for that row's whole target: a branch, a
            // light group, a single device, or (for the invalid group) its own item listener.
            if (data instanceof SceneDevGroupData) {
                SceneDevGroupData groupData = (SceneDevGroupData) data;

                // For a branch, a selected child's action is reused when one exists, so existing
                // settings are edited; otherwise a default is built from the first child that has
                // scene data.
                if (groupData.extraObj instanceof BranchDev) {
                    LnkgRuleDev devAction = null;
                    List<BaseHolderData> childDatas = groupData.getChildList();
                    // Existing actions are searched only when the branch shows some check state.
                    if (!SysUtils.Arrays.isEmpty(childDatas) && groupData.getChecked() != CheckState.ALL_UNCHECKED) {
                        // 从已有数据中寻找
                        for (BaseHolderData holderData : childDatas) {
                            if (holderData instanceof SceneDevChildData) {
                                SceneDevChildData childData = (SceneDevChildData) holderData;
                                if (childData.isChecked() && childData.extraObj instanceof SceneDev) {
                                    devAction = peekSeltDev(childData.masterSn, childData.slaveSnOrGid);
                                    break;
                                }
                            }
                        }

                        if (devAction != null) {
                            // Deep copy so adding every child's sn does not change the selected
                            // child's stored entry. The cast holds because the map stores only
                            // LnkgRuleExecDev values.
                            devAction = SysUtils.Clone.serializeDeepCopy((LnkgRuleExecDev) devAction);
                            for (BaseHolderData holderData : childDatas) {
                                if (holderData instanceof SceneDevChildData) {
                                    SceneDevChildData childData = (SceneDevChildData) holderData;
                                    // Every child, checked or not, is added, so the configured
                                    // action covers the whole branch; the split on return then
                                    // gives each child its own entry.
                                    devAction.addSn(childData.masterSn, childData.slaveSnOrGid);
                                }
                            }
                        }
                    }

                    // No checked child with an action was found, so a default is built from the
                    // branch's devices.
                    if (devAction == null) {
                        BranchDev branchDev = (BranchDev) groupData.extraObj;
                        List<BaseDev> branchChildDevs = branchDev.getDevList();
                        if (!SysUtils.Arrays.isEmpty(branchChildDevs)) {
                            for (BaseDev childDev : branchChildDevs) {
                                if (childDev instanceof SceneDev) {
                                    SceneDevJson sceneJsonDev = ((SceneDev) childDev).getSceneData();
                                    if (sceneJsonDev != null) {
                                        devAction = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                                        if (devAction != null) {
                                            break;
                                        }
                                    }
                                }
                            }

                            // Wifi devices and devices without a master are added as (sn, 0);
                            // devices under a master are added as (master sn, device sn).
                            if (devAction != null) {
                                for (BaseDev childDev : branchChildDevs) {
                                    if (childDev instanceof WifiDev) {
                                        devAction.addSn(childDev.getSn(), 0L);
                                    } else {
                                        Master master = UiShareData.sApiFactory.tryGetMaster(childDev);
                                        if (master != null) {
                                            devAction.addSn(master.getSn(), childDev.getSn());
                                        } else {
                                            devAction.addSn(childDev.getSn(), 0L);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Either way, the branch action is cached and opened in the config page; no
                    // usable scene data leads to a failure alert.
                    if (devAction != null) {
                        mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(devAction);
                        CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                    } else {
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else if (groupData.extraObj instanceof Group) {
                    // The group's selected action is used directly when present; otherwise one is
                    // built from the first SceneDev in the group.
                    LnkgRuleDev devAction = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                    if (devAction == null) {
                        // 业务逻辑寻找组内设备
                        SceneDev sceneDev = null;
                        Group group = (Group) groupData.extraObj;
                        List<BaseDev> devs = group.getDevList();
                        if (!SysUtils.Arrays.isEmpty(devs)) {
                            for (BaseDev dev : devs) {
                                if (dev instanceof SceneDev) {
                                    sceneDev = (SceneDev) dev;
                                    break;
                                }
                            }

                            if (sceneDev != null) {
                                SceneDevJson sceneJsonDev = sceneDev.getSceneData();
                                if (sceneJsonDev != null) {
                                    LnkgRuleExecDev temp = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                                    // 组控设置
                                    if (temp != null) {
                                        ArrayList<LnkgRuleGroup> groupSns = new ArrayList<>(1);
                                        groupSns.add(new LnkgRuleGroup(groupData.masterSn, group.getGroupId()));
                                        temp.setMcbGroup(groupSns);
                                        // Null device sns make the result a group-only action, so
                                        // the split on return keys it by (master sn, group id).
                                        temp.setSeltDevSns(null);
                                        devAction = temp;
                                    }
                                }
                            }
                        }
                    }

                    if (devAction != null) {
                        mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(devAction);
                        CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                    } else {
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else if (groupData.extraObj instanceof SceneDev) {
                    // A single device row uses its selected action, or a default from its scene
                    // data.
                    LnkgRuleDev devAction = peekSeltDev(groupData.masterSn, groupData.slaveSnOrGid);
                    if (devAction == null) {
                        SceneDevJson sceneJsonDev = ((SceneDev) groupData.extraObj).getSceneData();

                        if (sceneJsonDev != null) {
                            LnkgRuleExecDev temp = JSON.toJavaObject(sceneJsonDev, LnkgRuleExecDev.class);
                            if (temp != null) devAction = temp;
                        }
                    }

                    if (devAction != null) {
                        mLnkgAid = LnkgCacheManager.getManager().cacheLnkgAction(devAction);
                        CmtyLnkgActionConfigFragment.showThisPage(CmtySceneEditFragment.this, mLnkgUid, mLnkgAid);
                    } else {
                        showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                } else if (groupData.extraObj == null) {
                    // The invalid group has no config of its own and only forwards to the row's
                    // item listener when it is expandable.
                    if (groupData.isSupportExpand() && groupData.mItemClickListener != null) {
                        groupData.mItemClickListener.onItemClick(item, groupData);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful name page means the rule was saved there, so this page closes too.
        if (requestCode == CmtySceneEditNameFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish();
            return;
        }
        // 动作配置页返回后，拆分配置结果并刷新
        if (requestCode == 4094 && resultCode == Activity.RESULT_OK) {
            // The config page worked on the action cached under mLnkgAid; it is read back here to
            // update the selection.
            LnkgRuleExecDev devAction = (LnkgRuleExecDev) LnkgCacheManager.getManager().peekLnkgAction(mLnkgAid);
            if (devAction != null) {
                // Splitting with the backup map also records every resulting key there, so these
                // targets are later treated like part of the original rule by prepareInvalidData.
                divideLnkgRuleExecDevs(devAction, mOrgBakSceneRuleMaps);
                // The cached action is dropped once it is split; a later config opening caches a
                // new one.
                LnkgCacheManager.getManager().removeLnkgAction(mLnkgAid);
                refreshPageUi();
            }
        }
    }

    /**
     * isDebouce true means the default-scene Save button was pressed: the rule is stored
     * immediately. Otherwise the name page is opened.
     */
    private void gotoEditNamePage(boolean isDebouce) {
        // Nothing selected shows a hint and leaves the rule unchanged.
        if (SysUtils.Arrays.isEmpty(mSeltSceneRuleMaps)) {
            showAlert(ThemeManager.getString(R.string.cmty_scene_edit_no_sel_tips));
            return;
        }

        // The selection is merged into the rule's then-actions before either path, so both the
        // name page and the direct save see the final actions.
        margeSceneRuleThenActions();

        if (!isDebouce) {
            CmtySceneEditNameFragment.showThisPage(this, mRuleId, mRawIndex, mLnkgUid);
        } else {
            // 默认场景直接使用默认名字保存，场景序号从 1 开始
            String sceneName = LnkgShareData.sSceneManager.getDefaultSceneName(mRawIndex);
            // An empty default name leaves the rule's existing names in place.
            if (!SysUtils.Text.isEmpty(sceneName)) {
                mLnkgSceneRule.setModuleName(sceneName);
                mLnkgSceneRule.setSceneName(sceneName);
            }
            mLnkgSceneRule.setIndex(mRawIndex + 1);

            // The interface result is compared with 0 for success; any other value shows a failure
            // alert and keeps the page open.
            if (mCmntyInterface.addOrSetSceneRule(mLnkgSceneRule) == 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
                finish();
            } else {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        }
    }

    /**
     * Rebuilds the rule's then-actions from the selection. Keys are sorted by master sn, then by
     * slave sn or group id. Each entry either starts a new action or joins the first earlier
     * action of the same type. Light group coverage is then applied, and the result is set on the
     * rule.
     */
    private void margeSceneRuleThenActions() {
        // 将 Map 集合按 Key 排序
        List<LnkgMcbSn> keys = new ArrayList<>(mSeltSceneRuleMaps.keySet());
        // Sorting makes the merge order, and thus which entry's copy becomes the base action,
        // independent of HashMap iteration order.
        Collections.sort(keys, new Comparator<LnkgMcbSn>() {
            @Override
            public int compare(LnkgMcbSn o1, LnkgMcbSn o2) {
                // 主设备 sn、从设备 sn 从小到大
                if (o1.getMasterSn() == o2.getMasterSn()) {
                    return Long.compare(o1.getFirstSlaveSn(), o2.getFirstSlaveSn());
                } else {
                    return Long.compare(o1.getMasterSn(), o2.getMasterSn());
                }
            }
        });

        // Actions built so far; each entry is compared against them in order, and the first match
        // wins.
        List<LnkgRuleExecDev> thenActions = new LinkedList<>();
        for (LnkgMcbSn sn : keys) {
            LnkgRuleExecDev cur = mSeltSceneRuleMaps.get(sn);
            if (cur != null) {
                // 同一类型设备加入同一 Action
                boolean append = false, allChild = false;
                LnkgRuleExecDev tar = null;
                for (LnkgRuleExecDev action : thenActions) {
                    if (sameTypeRuleExecDev(cur, action)) {
                        append = true;
                        // An entry with no device sns is a group entry, so it joins as a group
                        // rather than as an sn.
                        allChild = SysUtils.Arrays.isEmpty(cur.getSeltDevSn());
                        tar = action;
                        break;
                    }
                }

                // A copy of the first entry of each type becomes the action later matching
                // entries are appended to; the stored entry is left unchanged. Example: slaves
                // (10, 1), (10, 2), (10, 3) yield a copy of the action stored for (10, 1), with
                // (10, 2) and (10, 3) added through addSn.
                if (!append) {
                    thenActions.add(SysUtils.Clone.serializeDeepCopy(cur));
                    continue;
                }

                // Example: keys (10, 1), (10, 2) and group entry (10, 5), all the same type. This
                // gives one action based on (10, 1), with sn (10, 2) added and group (10, 5)
                // added.
                if (allChild) {
                    // The group id was stored in the slave position of the key, so it is narrowed
                    // back to int here.
                    tar.addMcbGroup(sn.getMasterSn(), (int) sn.getFirstSlaveSn());
                } else {
                    tar.addSn(sn.getMasterSn(), sn.getFirstSlaveSn());
                }
            }
        }

        // Runs after merging, so groups are matched against the full set of slaves gathered for
        // each master.
        handleDevLightGroup(thenActions);

        // 设置合并后的动作
        mLnkgSceneRule.setThenActions(thenActions);
        // Applied last, to the rule as it will be saved or passed to the name page.
        LnkgUtils.doSlfCompatTrans(mLnkgSceneRule);
    }

    /**
     * 将完整包含在群组中的从设备改为群组控制
     * @param thenActions 待处理的联动列表
     */
    private void handleDevLightGroup(@NonNull List<LnkgRuleExecDev> thenActions) {
        // For each master-based sn entry whose master is a group master, every group whose devices
        // all appear in the entry's slaves is added as a group target, and those slaves are
        // dropped from the entry.
        for (LnkgRuleExecDev action : thenActions) {
            List<Object> snsList = action.getSn();
            // Actions with only group targets have no sns and are skipped.
            if (SysUtils.Arrays.isEmpty(snsList)) continue;

            for (Iterator<Object> iter = snsList.iterator(); iter.hasNext();) {
                Object snObj = iter.next();
                if (!(snObj instanceof LnkgMcbSn)) continue;

                LnkgMcbSn sns = (LnkgMcbSn) snObj;
                // The master must be a GroupMaster; plain Long sns and other masters are left
                // unchanged.
                BaseDev dev = UiShareData.sApiFactory.getDev(sns.getMasterSn());
                if (!(dev instanceof GroupMaster)) continue;

                // Groups are then sorted by device count, largest first, so bigger groups are
                // tried before smaller ones.
                List<Group> groups = ((GroupMaster) dev).getAllGroups();

                if (SysUtils.Arrays.isEmpty(groups)) continue;

                // 设备多的排在前面
                Collections.sort(groups, new Comparator<Group>() {
                    @Override
                    public int compare(Group o1, Group o2) {
                        return o2.getDevSize() - o1.getDevSize();
                    }
                });

                // tempDevs holds the slaves still uncovered, while leftDevs stays the full list
                // that each group is tested against.
                List<Long> leftDevs = sns.getSlaves();
                List<Long> tempDevs = new ArrayList<>(); tempDevs.addAll(leftDevs);

                // Example: slaves [1, 2, 3], group A {1, 2} and group B {4}. A is fully contained,
                // so it is added and 1 and 2 are dropped; B fails on 4, leaving slaves [3].
                for (Group group : groups) {
                    List<BaseDev> groupDevs = group.getDevList();
                    if (SysUtils.Arrays.isEmpty(groupDevs)) continue;

                    List<Long> groupDevSns = new ArrayList<>();
                    for (Object groupDev : groupDevs) {
                        if (!(groupDev instanceof BaseDev)) continue;

                        // Collects the group's device sns and abandons the group as soon as one of
                        // them is not among the slaves.
                        long sn = ((BaseDev)groupDev).getSn();
                        groupDevSns.add(sn);

                        // The long is boxed for contains, so it matches the Long values in the
                        // slave list.
                        if (!leftDevs.contains(sn)) {
                            groupDevSns.clear();
                            break;
                        }
                    }

                    // Empty means the group was abandoned, or it had no BaseDev devices at all.
                    if (!SysUtils.Arrays.isEmpty(groupDevSns)) {
                        tempDevs.removeAll(groupDevSns);

                        action.addMcbGroup(sns.getMasterSn(), group.getGroupId());
                    }
                }

                // Leftover slaves stay as device targets.
                if (!SysUtils.Arrays.isEmpty(tempDevs)) {
                    sns.setSlaveSn(tempDevs);
                } else {
                    // All slaves were covered by groups, so the sn entry is removed through the
                    // iterator.
                    iter.remove();
                }
            }
        }
    }

    /**
     * Two actions are the same type when they have equal dev id, equal max line count, the same
     * number of config items, and, after sorting by name, each item pair has the same name and the
     * same values in the same order.
     */
    private boolean sameTypeRuleExecDev(LnkgRuleExecDev cur, LnkgRuleExecDev pre) {
        // 设备Id不同
        if (!SysUtils.Text.equals(cur.getDevId(), pre.getDevId())) {
            return false;
        }

        // 最大线路数不同
        if (!BsLogicUtils.Business.equals(cur.getSlfLineCountMax(), pre.getSlfLineCountMax())) {
            return false;
        }

        List<LnkgCfgItemBase> curList = cur.getDevConfigs();
        List<LnkgCfgItemBase> preList = pre.getDevConfigs();

        // A null config list counts as empty, so two actions without configs compare equal here.
        if (curList == null) curList = new ArrayList<>(1);
        if (preList == null) preList = new ArrayList<>(1);

        // 联动配置项长度不同
        if (!SysUtils.Arrays.sizeEqual(curList, preList)) {
            // Differing item counts rule out a match before any sorting is done.
            return false;
        }

        // 配置项排序
        Comparator<LnkgCfgItemBase> cfgSort = new Comparator<LnkgCfgItemBase>() {
            @Override
            public int compare(LnkgCfgItemBase o1, LnkgCfgItemBase o2) {
                // Sorting by name lets configs listed in a different order still match. Example:
                // [x, y] against [y, x] compares as [x, y] on both sides.
                return o1.getName().compareTo(o2.getName());
            }
        };

        // Both lists are sorted in place before items are compared by position.
        Collections.sort(curList, cfgSort);
        Collections.sort(preList, cfgSort);

        int count = curList.size();
        for (int i = 0; i < count; i++) {
            LnkgCfgItemBase curCfgItem = curList.get(i);
            LnkgCfgItemBase preCfgItem = preList.get(i);

            // 名字
            if (!SysUtils.Text.equals(curCfgItem.getName(), preCfgItem.getName())) {
                return false;
            }

            // 值列表
            List<Integer> curCfgItemValues = curCfgItem.getArrValue();
            List<Integer> preCfgItemValues = preCfgItem.getArrValue();
            // Value lists must have the same size before they are compared element by element.
            if (!SysUtils.Arrays.sizeEqual(curCfgItemValues, preCfgItemValues)) {
                return false;
            }

            // 值
            for (int j = 0; j < curCfgItemValues.size(); j++) {
                // Values are compared with equals, so boxed integers match by value.
                if (!curCfgItemValues.get(j).equals(preCfgItemValues.get(j))) {
                    return false;
                }
            }
        }

        // Reached only when every item's name and values matched.
        return true;
    }
}
