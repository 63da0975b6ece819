/*
 * Lets the user pick linkage rules to bind to one speech-panel template, or to several templates
 * at once. initDatas resolves the slave device, its master's serial and the template name map, and
 * for a single template also the rules already bound. refreshPageUi then splits all community
 * rules into sorted, tabbed lists. Item clicks toggle ids in mSelectedRuleIds, which the title
 * count, the back-press change check and onClickComplete all read. Completing writes one
 * speech-panel rule per template through LnkgCmntyInterface, editing an existing rule or adding a
 * new one.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspLnkgRuleData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.vpager.BaseListViewPagerData;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MbspBindRuleFragment extends BaseFragment {
    private static final String KEY_TEMP_ID = "k.temp.id";
    private static final String KEY_TEMP_ID_ARRAY = "k.temp.ids";
    private static final int RULE_LIST_TYPE = 5;

    /* UI */
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /* 数据 */
    private LnkgSpeechPanelRule mSpeechPanelRule;
    private McbSpeechPanelSlave mSpeechPanelSlave;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private LnkgRuleSortHelper mRuleSortHelper;

    /**
     * Serial numbers of the panel and of its gateway master. A 0 master serial makes initDatas
     * fail, and a 0 slave serial skips loading the existing bindings.
     */
    private long mSlaveSn;
    private long mMasterSn;

    /**
     * Rule ids the user currently has ticked. It is seeded from the existing binding and toggled
     * by mSelectedItemListener.
     */
    private Set<Integer> mSelectedRuleIds = new HashSet<>();
    /**
     * Snapshot of the ids bound when the page loaded, compared with mSelectedRuleIds on back
     * press.
     */
    private Set<Integer> mExistRuleIds = new HashSet<>();

    /**
     * Last selected tab, reapplied after each refresh replaces the pager adapter.
     */
    private int mCurrentIndex = 0;

    /**
     * Single target template. It is 0 when the page was opened with a list, which switches
     * onClickComplete to batch mode and skips loading existing bindings.
     */
    private int mTempId;
    /**
     * Batch targets; null when the page was opened with a single id.
     */
    private List<Integer> mTempIds;
    /**
     * Template name-to-id entries for the panel's language, used to name bound rules. A null or
     * empty list makes initDatas fail.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;

    /**
     * Opens the page for one template; initField reads the id back into mTempId.
     */
    public static void showThisPage(Context context, int devHandle, int tempId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putInt(KEY_TEMP_ID, tempId);
        SimpleActivity.startFragment(context, MbspBindRuleFragment.class, bundle);
    }

    /**
     * Opens the page for several templates; mTempId then stays 0 and each id in the list is bound
     * on completion.
     */
    public static void showThisPage(Context context, int devHandle, ArrayList<Integer> tempIds) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", devHandle);
        bundle.putIntegerArrayList(KEY_TEMP_ID_ARRAY, tempIds);
        SimpleActivity.startFragment(context, MbspBindRuleFragment.class, bundle);
    }

    /* 定义规则顺序比较 */
    private Comparator<MbspLnkgRuleData> mRuleComparator = new Comparator<MbspLnkgRuleData>() {
        @Override
        public int compare(MbspLnkgRuleData o1, MbspLnkgRuleData o2) {
            // Ascending by the sortId that LnkgRuleSortHelper assigned within a category.
            return o1.sortId - o2.sortId;
        }
    };

    /* 绑定单点击监听 */
    private IItemClickListener<MbspLnkgRuleData> mBindItemListener = new IItemClickListener<MbspLnkgRuleData>() {
        @Override
        public void onItemClick(View v, MbspLnkgRuleData data) {
            // Opens the template-binding page for the tapped rule, passing its name and id.
            MbspBindTempFragment.showThisPage(MbspBindRuleFragment.this, mHandle,
                    data.ruleName, data.ruleId);
        }
    };

    /* 选中单点击监听 */
    private IItemClickListener<MbspLnkgRuleData> mSelectedItemListener = new IItemClickListener<MbspLnkgRuleData>() {
        @Override
        public void onItemClick(View v, MbspLnkgRuleData data) {
            // The id set and the row flag are kept in step: the set is what gets bound, and the
            // flag drives the row's checked state. The title then shows the new count.
            if(data.selected) {
                mSelectedRuleIds.remove(data.ruleId);
            } else {
                mSelectedRuleIds.add(data.ruleId);
            }
            data.selected = !data.selected;
            data.notifyDataChanged();
            refreshTitle();
        }
    };

    @Override
    protected void initField() {
        mRuleSortHelper = LnkgRuleSortHelper.getHelper();
        mTempId = mExtra.getInt(KEY_TEMP_ID);
        mTempIds = mExtra.getIntegerArrayList(KEY_TEMP_ID_ARRAY);

        // The complete button saves the selection; the dialog's retain button reuses the same
        // path.
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
    }

    /**
     * Linear scan of mTempMaps for the first entry whose value equals tempId. The Integer is
     * unboxed, so the comparison is numeric. Returns null when the list is empty or the id is
     * absent, and that null is then passed to setModuleName.
     */
    @Nullable
    private String findTempName(int tempId) {
        if(!SysUtils.Arrays.isEmpty(mTempMaps)) {
            for (Map.Entry<String, Integer> map : mTempMaps) {
                if(map.getValue() == tempId) {
                    return map.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Builds the speech-panel rule that links tempId to ruleIds on this master/slave pair and
     * names it after the template. It edits the rule when it already carries a non-zero rule id
     * and adds it as new otherwise. Returns the interface's result, which onClickComplete treats
     * as success only when it is 0.
     */
    private int bindTempRule(int tempId, Set<Integer> ruleIds) {
        LnkgSpeechPanelRule rule = LnkgSpeechPanelRule.bindLnkgRuleIds(mLnkgCmntyInterface,
                mMasterSn, mSlaveSn, tempId, new ArrayList<>(ruleIds));
        rule.setModuleName(findTempName(tempId));

        int ruleId = rule.getRuleId();
        // The fastjson string of the rule is what gets sent to editLnkgRule or addLnkgRule.
        String ruleMsg = JSON.toJSONString(rule);

        Log.Fragment.i("bind temp rule id = %d, json = %s.", ruleId, ruleMsg);
        return ruleId != 0 ? mLnkgCmntyInterface.editLnkgRule(ruleId, ruleMsg)
                : mLnkgCmntyInterface.addLnkgRule(ruleMsg);
    }

    /**
     * With nothing selected, only a toast is shown. Single mode reports its one result. Batch mode
     * succeeds when at least one template binds and logs each failure, so with ids {1,2}, where
     * only 2 returns 0, the page still closes. On success the activity hosting
     * MbspSelectTempFragment is finished along with this one.
     */
    private void onClickComplete() {
        if(!SysUtils.Arrays.isEmpty(mSelectedRuleIds)) {
            // Stays -1 when mTempId is 0 and the list is null or empty, which ends in the failure
            // toast.
            int reVal = -1;

            if(0 != mTempId) {
                reVal = bindTempRule(mTempId, mSelectedRuleIds);
            } else if(!SysUtils.Arrays.isEmpty(mTempIds)){
                for (int tempId : mTempIds) {
                    if(0 == bindTempRule(tempId, mSelectedRuleIds)) {
                        reVal = 0;
                    } else {
                        Log.Fragment.e("bind rule failed, tempId = %d.", tempId);
                    }
                }
            }

            if(reVal == 0) {
                ActivityManager.getInstance().finishSingleFragmentActivity(MbspSelectTempFragment.class);
                finish();
            } else {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_chose_rule_empty));
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A handle that does not resolve to a McbSpeechPanelSlave leaves the slave null, and the
        // final check then fails.
        if (dev instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) dev;
            mSlaveSn = mSpeechPanelSlave.getSn();

            // Without a master, mMasterSn stays 0; the binding lookup is skipped and initDatas
            // returns false.
            McbGwDev masterDev = mSpeechPanelSlave.getMaster();
            if(masterDev != null) {
                mMasterSn = masterDev.getSn();
            }

            MbspTemplateParam param = MbspTemplateParam.buildParam(mSpeechPanelSlave);
            // Template names come from the manager's template JSON for this panel, if it has one.
            // Otherwise mTempMaps stays null and the page cannot open.
            MbspTemplateJson mbspTemplateJson = MbspTemplateManager.getManager().hasTemplateJson(param);
            if(mbspTemplateJson != null) {
                mTempMaps = mbspTemplateJson.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
            }
        }

        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyInterface != null) {
            mLnkgCmntyInterface = lnkgCmntyInterface;
            if (!lnkgCmntyInterface.hasLnkgRule()) {
                // 无规则
                return false;
            } else {
                // 绑定的规则
                if (mSlaveSn != 0 && mMasterSn != 0 && mTempId != 0) {
                    // Existing bindings are loaded only for a single template, so batch mode
                    // always starts with nothing selected.
                    mSpeechPanelRule = lnkgCmntyInterface.getSpeechPanelRule(mMasterSn, mSlaveSn, mTempId);
                    if (mSpeechPanelRule != null) {
                        List<Integer> bindRuls = mSpeechPanelRule.getBindTempRuleIds();
                        if (!SysUtils.Arrays.isEmpty(bindRuls)) {
                            for (int ruleId : bindRuls) {
                                // Bound ids whose rule no longer exists are dropped, so the
                                // selection and the count cover only live rules.
                                if(lnkgCmntyInterface.getLnkgRule(ruleId) != null) {
                                    mSelectedRuleIds.add(ruleId);
                                }
                            }
                            // Copied after filtering, so onBackPressed compares against what was
                            // actually shown as selected.
                            mExistRuleIds.addAll(mSelectedRuleIds);
                        }
                    }
                }
            }
        }

        // Fails unless the interface, the slave device, a master serial and at least one template
        // entry are all present.
        return mLnkgCmntyInterface != null && mSpeechPanelSlave != null
                && mMasterSn != 0 && !SysUtils.Arrays.isEmpty(mTempMaps);
    }

    @Override
    protected void onInitDataFailed() {
        // Any failed init shows the no-rule message, whatever the cause, before the base class
        // handles the failure.
        AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_no_rule_dialog_msg));
        super.onInitDataFailed();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_bind_rule);
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mCtrlBarHelper.setTitleBarNewStyle();
        mCtrlBarHelper.setRightButtonTintColor(0,
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, mMainColor));
        // The title shows the selection count from the start, including ids loaded from the
        // existing binding.
        refreshTitle();

        // Pages are only created here; they become tabs when refreshPageUi calls
        // updateViewPagerDatas.
        setDevListTab();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Remembered so that a rebuild in refreshPageUi returns to the same tab.
                mCurrentIndex = position;
            }
        });
    }

    /**
     * A change is detected only when this template already had bound rules. Equal sizes with a
     * differing member also count: existing {3,5} and selected {3,7} leave needAdd = {7}. A change
     * shows the confirm dialog and consumes the back press; otherwise the base class handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean isChange = false;
        // 关联修改过，添加提示
        if(mSpeechPanelRule != null && !SysUtils.Arrays.isEmpty(mExistRuleIds)) {
            if(mExistRuleIds.size() != mSelectedRuleIds.size()) {
                isChange = true;
            } else {
                Set<Integer> needAdd = new HashSet<>(mSelectedRuleIds);
                needAdd.removeAll(mExistRuleIds);
                if(!SysUtils.Arrays.isEmpty(needAdd)) {
                    isChange = true;
                }
            }
        }

        if(isChange) {
            showModifyDialog();
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    /**
     * Give up closes the page without saving. Retain runs the same save as the complete button,
     * which closes the page only on success and otherwise shows the failure toast.
     */
    private void showModifyDialog() {
        MsgDialogFragment dialogFragment =
                DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.mbsp_ignore_change_desc),
                Gravity.NO_GRAVITY);
        dialogFragment.setTitle(ThemeManager.getString(R.string.mbsp_ignore_change_title));
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_give_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogFragment.setTitleTextColorRid(UiShareData.sThemeManager
                .getThemeResId(R.styleable.CustomTheme_color_ui_text_2, R.color.comm_black));
        dialogFragment.setPositiveTextColorRid(UiShareData.sThemeManager
                .getThemeResId(R.styleable.CustomTheme_color_ui_other_1, R.color.comm_main));
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_retain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
        dialogFragment.setTouchCancelEnable(false);
        dialogFragment.show(this);
    }

    /**
     * One page per rule category, created once in setDevListTab and refilled by refreshPageUi.
     */
    private MyPagerData mPageRuleDefence;
    private MyPagerData mPageRuleEnv;
    private MyPagerData mPageRuleOther;
    private MyPagerData mPageRuleCustom;
    private MyPagerData mPageRuleTimer;

    private void setDevListTab() {
        // Each page gets its own LinearLayoutManager, since a RecyclerView layout manager can be
        // attached to only one list.
        mPageRuleCustom  = new MyPagerData(
                getStringSafely(R.string.lnkg_custom),
                new LinearLayoutManager(getContext()));

        mPageRuleTimer   = new MyPagerData(
                getStringSafely(R.string.lnkg_timer),
                new LinearLayoutManager(getContext()));

        mPageRuleDefence = new MyPagerData(
                getStringSafely(R.string.lnkg_defence),
                new LinearLayoutManager(getContext()));

        mPageRuleEnv     = new MyPagerData(
                getStringSafely(R.string.lnkg_environment),
                new LinearLayoutManager(getContext()));

        mPageRuleOther   = new MyPagerData(
                getStringSafely(R.string.lnkg_other),
                new LinearLayoutManager(getContext()));
        // The TabLayout's first child is cast to a LinearLayout so that dividers can be drawn
        // between tabs; the cast relies on that child being a LinearLayout.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerPadding(SysUtils.Dimen.dp2px(16));
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(getContext(),
                CmntyThemeProvider.getProvider().getHomeTabDividerBg()));
        UI60Helper.setTabTxtWeight(mTabLayout);
        mTabLayout.setPadding(SysUtils.Dimen.dp2px(8),0,0,0);
    }

    /**
     * Installs a new adapter holding only the non-empty pages. The offscreen limit equals the page
     * count, so every tab stays built, and setupWithViewPager regenerates the tabs from the
     * adapter's titles.
     */
    private void updateViewPagerDatas(List<BaseListViewPagerData> datas) {
        mViewPager.setAdapter(new SimpleViewPagerAdapter(datas));
        mViewPager.setOffscreenPageLimit(datas.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The count is the size of mSelectedRuleIds, so it includes ids that were bound before this
     * page opened.
     */
    private void refreshTitle() {
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.mbsp_temp_bind_rule_title,
                mSelectedRuleIds.size()));
    }

    /**
     * Rebuilds every category list from all community rules. Custom rules of type 4 go to the
     * custom tab, and any other custom type goes to the timer tab. Template rules of types 1, 0
     * and 3 go to environment, defence and other; other template types are not listed. Each row's
     * checked state comes from mSelectedRuleIds, and its sortId comes from the sort helper, keyed
     * by community id, category number and rule id.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        List<MbspLnkgRuleData> defenceDatas = new LinkedList<>();
        List<MbspLnkgRuleData> envDatas = new LinkedList<>();
        List<MbspLnkgRuleData> otherDatas = new LinkedList<>();
        List<MbspLnkgRuleData> customDatas = new LinkedList<>();
        List<MbspLnkgRuleData> timerDatas = new LinkedList<>();
        List<LnkgRuleBase> lnkgRuleBases = mLnkgCmntyInterface.getLnkgRules();
        if(!SysUtils.Arrays.isEmpty(lnkgRuleBases)) {
            for (LnkgRuleBase ruleBase : lnkgRuleBases) {
                if(ruleBase instanceof LnkgCustomRule) {
                    LnkgCustomRule rule = (LnkgCustomRule) ruleBase;
                    MbspLnkgRuleData data = new MbspLnkgRuleData();
                    data.enable = rule.isEnable();
                    data.ruleId = rule.getRuleId();
                    data.ruleName = rule.getModuleName();
                    data.selected = mSelectedRuleIds.contains(rule.getRuleId());
                    data.extraObj = rule;
                    data.bindItemClickListener = mBindItemListener;
                    data.selectedItemClickListener = mSelectedItemListener;
                    if (rule.getRuleType() == 4) {
                        data.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(),
                                4, rule.getRuleId());
                        customDatas.add(data);
                    } else {
                        data.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(),
                                2, rule.getRuleId());
                        timerDatas.add(data);
                    }
                }else if(ruleBase instanceof LnkgTemplateRule) {
                    LnkgTemplateRule rule = (LnkgTemplateRule) ruleBase;
                    MbspLnkgRuleData data = new MbspLnkgRuleData();
                    data.enable = rule.isEnable();
                    data.ruleId = rule.getRuleId();
                    data.ruleName = rule.getModuleName();
                    data.selected = mSelectedRuleIds.contains(rule.getRuleId());
                    data.extraObj = rule;
                    data.bindItemClickListener = mBindItemListener;
                    data.selectedItemClickListener = mSelectedItemListener;
                    switch (rule.getRuleType()) {
                        case 1:
                            data.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(),
                                    1, rule.getRuleId());
                            envDatas.add(data);
                            break;

                        case 0:
                            data.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(),
                                    0, rule.getRuleId());
                            defenceDatas.add(data);
                            break;

                        case 3:
                            data.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(),
                                    3, rule.getRuleId());
                            otherDatas.add(data);
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // Tab order is fixed: custom, timer, defence, environment, other. A category with no rules
        // gets no tab, so with only defence and other rules there are two tabs.
        List<BaseListViewPagerData> datas = new ArrayList<>(5);

        if(!SysUtils.Arrays.isEmpty(customDatas)) {
            Collections.sort(customDatas, mRuleComparator);
            datas.add(mPageRuleCustom);
        }

        if(!SysUtils.Arrays.isEmpty(timerDatas)) {
            Collections.sort(timerDatas, mRuleComparator);
            datas.add(mPageRuleTimer);
        }

        if(!SysUtils.Arrays.isEmpty(defenceDatas)) {
            Collections.sort(defenceDatas, mRuleComparator);
            datas.add(mPageRuleDefence);
        }

        if(!SysUtils.Arrays.isEmpty(envDatas)) {
            Collections.sort(envDatas, mRuleComparator);
            datas.add(mPageRuleEnv);
        }

        if(!SysUtils.Arrays.isEmpty(otherDatas)) {
            Collections.sort(otherDatas, mRuleComparator);
            datas.add(mPageRuleOther);
        }

        // When every category is empty, the pager keeps whatever adapter it had before.
        if(!SysUtils.Arrays.isEmpty(datas)) {
            updateViewPagerDatas(datas);
            // All five pages are refilled, even those not shown, so an unshown page holds an empty
            // list.
            mPageRuleCustom.setPagerDatas(customDatas);
            mPageRuleTimer.setPagerDatas(timerDatas);
            mPageRuleDefence.setPagerDatas(defenceDatas);
            mPageRuleEnv.setPagerDatas(envDatas);
            mPageRuleOther.setPagerDatas(otherDatas);
            // Reapplies the remembered tab. ViewPager clamps an index past the last page, so index
            // 3 with two tabs selects the second.
            mViewPager.setCurrentItem(mCurrentIndex);
        }
    }
}
