/*
 * Shows the create-linkage screen: buttons that start a custom, timer or scene rule, and four
 * tabs. The tabs hold defence, environment and other templates, plus the family's saved rules and
 * scenes. initDatas resolves the linkage and community interfaces and takes mHandle from the
 * latter. refreshPageUi sorts the templates into the first three tabs by rule type and builds the
 * saved list, using one shared placeholder for any empty tab. The fragment registers for events
 * with mHandle and range 500–699 on resume and unregisters on pause; events 501 and 502 either
 * regenerate the page or refresh it. When opened through showThisPage as a single page, the top
 * block is hidden, page generation is skipped, and starting an editor closes this screen.
 */
package com.galmevo.lnkg.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.lnkg.ui.CmtyLnkgNormalModifyFragment;
import com.galmevo.lnkg.ui.CmtyLnkgTimerModifyFragment;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.home.data.LnkgHomeModuleData;
import com.galmevo.lnkg.ui.home.data.LnkgHomeRuleData;
import com.galmevo.lnkg.ui.module.CmtyModuleTriggerFragment;
import com.galmevo.lnkg.ui.scene.CmtySceneEditFragment;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.PreferScrollView;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p class="detail">
 * 创建联动列表界面
 *
 */
public class CmtyLnkgHomeCreateListFragment extends BaseFragment implements KitEventHandler {
    /**
     * Set by showThisPage and read in initField into mShowSinglePage.
     */
    private final static String KEY_SHOW_SINGLE_PAGE = "k.show_single_page";

    private final static int RULE_LIST_TYPE = 3;
    /**
     * Passed to setSpanSizeLookup: ROW_EMPTY_LIST when a page shows the placeholder, ROW_LIST_ITEM
     * when it shows real rows.
     */
    private final static int ROW_EMPTY_LIST = 1;
    private final static int ROW_LIST_ITEM = 2;
    /** 联动接口 */
    private LnkgCmntyInterface mLnkgCmntyInterface;
    // 社区通用接口
    private CmntyInterface mCmntyInterface;

    private PreferScrollView mScrollView;
    private TabLayout mTableLayout;
    /** 防护页 */
    private MyPagerData mPageRuleDefence;
    /** 环境页 */
    private MyPagerData mPageRuleEnv;
    /** 其他页 */
    private MyPagerData mPageRuleOther;
    /** 已保存的规则和场景页 */
    private MyPagerData mPageRuleMine;
    private ViewPager mViewPager;

    private MediumBoldTextView mTxtRuleCustom;
    private MediumBoldTextView mTxtRuleTimer;
    private MediumBoldTextView mTxtRuleScene;
    /** 社区联动Lite */
    protected ImageView mImgVLite;
    /** 单独使用此界面 */
    private boolean mShowSinglePage = false;

    /** 直接显示本界面, 参数由内部赋值 */
    public static void showThisPage(@NonNull BaseFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        // The single-page flag travels in the arguments and is read back in initField.
        bundle.putBoolean(KEY_SHOW_SINGLE_PAGE, true);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLnkgHomeCreateListFragment.class, bundle);
    }

    /** 空列表占位数据 */
    private List<ListEmptyData> mEmptyDatas = new ArrayList<ListEmptyData>(1);

    @Override
    protected void initField() {
        // With a title bar, the bar, title and icon tint take theme colours; without one, the page
        // draws under an immersive title.
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_create_linkage));
            // 设置标题栏背景、标题和图标颜色
            mCtrlBarHelper.setBarBackground(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_bg_icon, mMainColor));
            mCtrlBarHelper.setTitleColor(UiShareData.sThemeManager.getColor(
                    R.styleable.CustomTheme_color_item_title, Color.WHITE));
            mCtrlBarHelper.setBarImageTintColor(UiShareData.sThemeManager.getColor
                    (R.styleable.CustomTheme_color_bg_tab, Color.WHITE));
        } else {
            setImmerseTitle(true);
        }

        // initView, the click handlers and the event handler all read this flag, so it has to be
        // set here before any of them run.
        mShowSinglePage = mExtra.getBoolean(KEY_SHOW_SINGLE_PAGE, false);

        // 初始化空列表ui空数据
        int bgColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_device, 0x66000000);
        // One placeholder entry is shared by every tab that has nothing to show.
        mEmptyDatas.add(new ListEmptyData().setEmptyData(
                R.string.common_empty_list, R.drawable.fmwk_img_list_empty, bgColor));
    }

    @Override
    protected boolean initDatas() {
        // 模块显示相关的接口
        LnkgCmntyInterface lnkgApi = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // A null result leaves any interface from an earlier call in place, so a later refresh
        // keeps working with the last good value.
        if (lnkgApi != null) {
            mLnkgCmntyInterface = lnkgApi;
        }

        // 社区接口及句柄
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            // The community interface exists only when the global factory is a CmntyApiFactory;
            // otherwise mCmntyInterface stays null and initialisation fails.
            CmntyInterface commApi = ((CmntyApiFactory)UiShareData.sApiFactory).getCmntyInterface();
            if (commApi != null) {
                mCmntyInterface = commApi;
                // mHandle comes from the community interface and is the handle used when
                // registering for events on resume.
                mHandle = commApi.getHandle();
            }
        }

        // 返回实体均不能为空
        return mLnkgCmntyInterface != null &&  mCmntyInterface != null;
    }


    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_home_create_list);
    }

    @Override
    protected void initView() {
        mScrollView = (PreferScrollView) findViewById(R.id.preferview);
        mTableLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        ShadowLayout customLayout = (ShadowLayout) findViewById(R.id.shadow_rule_custom);
        ShadowLayout timerLayout = (ShadowLayout) findViewById(R.id.shadow_rule_timer);
        // Both shadow layouts are optional in the layout; the custom card passes false and the
        // timer card passes true to pick its shadow colour.
        if (customLayout != null) {
            customLayout.setShadowColor(LnkgThemeProvider.getProvider().getLnkgCustomShadowColor(false));
        }

        if (timerLayout != null) {
            timerLayout.setShadowColor(LnkgThemeProvider.getProvider().getLnkgCustomShadowColor(true));
        }
        mTxtRuleCustom = (MediumBoldTextView) findViewById(R.id.txt_rule_custom);
        mTxtRuleTimer = (MediumBoldTextView) findViewById(R.id.txt_rule_timer);
        mTxtRuleScene = (MediumBoldTextView) findViewById(R.id.txt_rule_scene);
        mImgVLite = (ImageView)findViewById(R.id.img_lnkg_lite);
        mImgVLite.setVisibility(View.GONE);
        setOnClickListener(mTxtRuleCustom, mTxtRuleTimer, mTxtRuleScene, mImgVLite);

        // A page opened on its own hides the top block of the layout.
        if (mShowSinglePage) {
            // 如果是单独显示此页面, 则不显示一些模块
            View rel_rule_main_top = findViewById(R.id.rel_rule_main_top);
            if (rel_rule_main_top != null) {
                rel_rule_main_top.setVisibility(View.GONE);
            }
        }
        setDevListTab(mTableLayout);
    }

    /**
     * Builds four pages in a fixed order: defence, environment, other, mine. The first three use
     * two-column vertical staggered grids with gap handling off, and the last uses a plain linear
     * list. The tab titles come from these page objects through setupWithViewPager, so the order
     * here is the tab order.
     */
    private void setDevListTab(TabLayout tabLayout) {
        List<MyPagerData> pagerDatas = new ArrayList<MyPagerData>(3);

        // 防护页
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleDefence = new MyPagerData(getStringSafely(R.string.lnkg_defence), gridLayoutManager);
        mPageRuleDefence.setItemAnimator(null);
        pagerDatas.add(mPageRuleDefence);

        // 环境页
        gridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleEnv = new MyPagerData(getStringSafely(R.string.lnkg_environment), gridLayoutManager);
        mPageRuleEnv.setItemAnimator(null);
        pagerDatas.add(mPageRuleEnv);

        gridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleOther = new MyPagerData(getStringSafely(R.string.lnkg_other), gridLayoutManager);
        mPageRuleOther.setItemAnimator(null);
        pagerDatas.add(mPageRuleOther);

        mPageRuleMine = new MyPagerData(getStringSafely(R.string.lnkg_mine), new LinearLayoutManager(getContext()));
        mPageRuleMine.setItemAnimator(null);
        pagerDatas.add(mPageRuleMine);

        SimpleViewPagerAdapter pagerAdapter = new SimpleViewPagerAdapter(pagerDatas);
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (4), so the pager keeps every page alive and
        // refreshPageUi can update all of them at once.
        mViewPager.setOffscreenPageLimit(pagerDatas.size());
        mTableLayout.setupWithViewPager(mViewPager);

        // The tab layout's first child is taken as the strip of tab views, and the divider
        // drawable is placed between the tabs.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(SysUtils.Dimen.dp2px(16));
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(),
                CmntyThemeProvider.getProvider().getHomeTabDividerBg()));
        UI60Helper.setTabTxtWeight(tabLayout);

        tabLayout.setPadding(SysUtils.Dimen.dp2px(8), SysUtils.Dimen.dp2px(4), 0, 0);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();

       // Relies on initDatas having set mHandle; registration lasts only until onCompatPause.
       ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 500, 699);
        // mLnkgCmntyInterface is used without a null check, so this assumes initDatas succeeded.
        // The page is generated only for the full page, and only when linkage rules exist.
        if (!mShowSinglePage && mLnkgCmntyInterface.hasLnkgRule()) {
            // 生成联动页面数据
            LnkgShareData.sLnkgPageGenerator.generateLnkgPage(true);
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    protected void refreshPageUi(boolean refreshTitle) {
        // When refreshTitle is true, the interfaces are resolved again first, and nothing is
        // redrawn if that fails.
        if (refreshTitle && !initDatas()) {
            // 刷新标题栏状态, 且刷新数据失败, 直接退出
            return;
        }
        super.refreshPageUi(refreshTitle);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Template rules are grouped by getRuleType: 0 goes to defence, 1 to environment and 3 to
        // other. Any other type is placed on no page.
        List<LnkgTemplateRule> lnkgRules = mLnkgCmntyInterface.getLnkgModules();
        List<LnkgHomeModuleData> defenceRules = new LinkedList<LnkgHomeModuleData>();
        List<LnkgHomeModuleData> envRules = new LinkedList<LnkgHomeModuleData>();
        List<LnkgHomeModuleData> otherRules = new LinkedList<LnkgHomeModuleData>();

        LnkgHomeModuleData module;
        for (LnkgTemplateRule rule : lnkgRules) {
            // 生成模块显示对象
            module = new LnkgHomeModuleData();
            module.moduleIf = rule.getIfDesc();
            module.moduleThen = rule.getThenDesc();
            module.hasDevs = rule.hasQualifiedDev();
            module.extraObj = rule;
            module.mPrimeTrigDev = rule.getPrimTrigDev();
            module.mItemClickListener = mItemClickListener;

            switch (rule.getRuleType()) {
                // 防护
                case 0:
                    // Templates with a qualifying device get their category colour; the rest share
                    // the provider's disabled background.
                    if (module.hasDevs) {
                        module.moduleColor = ThemeManager.getColor(R.color.lnkg_module_bg_defence);
                    } else {
                        module.moduleColor = LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    }
                    defenceRules.add(module);
                    break;
                // 环境
                case 1:
                    if (module.hasDevs) {
                        module.moduleColor = ThemeManager.getColor(R.color.lnkg_module_bg_env);
                    } else {
                        module.moduleColor = LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    }
                    envRules.add(module);
                    break;
                // 其他
                case 3:
                    if (module.hasDevs) {
                        module.moduleColor = ThemeManager.getColor(R.color.lnkg_module_bg_other);
                    } else {
                        module.moduleColor = LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    }
                    otherRules.add(module);
                    break;
            }
        }

        // Each tab either shows the placeholder or its list, sorted by the natural order of
        // LnkgHomeModuleData.
        if (SysUtils.Arrays.isEmpty(defenceRules)) {
            mPageRuleDefence.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleDefence.setPagerDatas(mEmptyDatas);
        }else {
            Collections.sort(defenceRules);
            mPageRuleDefence.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleDefence.setPagerDatas(defenceRules);
        }

        if (SysUtils.Arrays.isEmpty(envRules)) {
            mPageRuleEnv.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleEnv.setPagerDatas(mEmptyDatas);
        }else {
            Collections.sort(envRules);
            mPageRuleEnv.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleEnv.setPagerDatas(envRules);
        }

        if (SysUtils.Arrays.isEmpty(otherRules)) {
            mPageRuleOther.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleOther.setPagerDatas(mEmptyDatas);
        }else {
            Collections.sort(otherRules);
            mPageRuleOther.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleOther.setPagerDatas(otherRules);
        }
        refreshMineRules();
    }

    /** 当前家庭已保存的规则和场景 (面板的绑定规则不列出): 名字, 上次执行时间和开关 */
    private void refreshMineRules() {
        List<LnkgHomeRuleData> rows = new ArrayList<LnkgHomeRuleData>();
        // Scene rules, speech-panel rules and panel-bound rules are left out here. Scenes are
        // appended after the plain rules, each resolved through its rule id.
        for (LnkgRuleBase rule : mLnkgCmntyInterface.getLnkgRules()) {
            if (!(rule instanceof LnkgSceneRule) && !(rule instanceof LnkgSpeechPanelRule)
                    && !LnkgRuleBindInfo.isPanelRule(rule)) {
                rows.add(buildRuleRow(rule, rule.getModuleName()));
            }
        }
        ClibLnkgScene[] scenes = mLnkgCmntyInterface.getScenes();
        for (int i = 0; scenes != null && i < scenes.length; i++) {
            LnkgRuleBase rule = mLnkgCmntyInterface.getLnkgRule(scenes[i].getRuleId());
            // A scene whose rule id resolves to nothing is skipped.
            if (rule != null) {
                LnkgHomeRuleData row = buildRuleRow(rule, scenes[i].getName());
                // 场景序号从1开始, 编辑页用列表位置
                row.sortId = scenes[i].mType - 1;
                // Only scene rows open an editor when tapped; plain rule rows get no click
                // listener in this class.
                row.mItemClickListener = mSceneClickListener;
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            mPageRuleMine.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleMine.setPagerDatas(mEmptyDatas);
        } else {
            mPageRuleMine.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleMine.setPagerDatas(rows);
        }
    }

    /**
     * Shared by rule rows and scene rows; the name is passed in because scene rows show the scene
     * name rather than the rule's module name. bgColor and shadowColor hold resource ids, not
     * resolved colours.
     */
    private LnkgHomeRuleData buildRuleRow(LnkgRuleBase rule, String name) {
        LnkgHomeRuleData row = new LnkgHomeRuleData();
        row.ruleName = name;
        row.enable = rule.isEnable();
        row.extraObj = rule;
        row.bgColor = R.color.lnkg_module_bg_other;
        row.shadowColor = R.color.lnkg_shadow_custom;
        row.checkListener = mRuleCheckListener;
        return row;
    }

    private IItemClickListener<LnkgHomeRuleData> mRuleCheckListener = new IItemClickListener<LnkgHomeRuleData>() {
        @Override
        public void onItemClick(View view, LnkgHomeRuleData data) {
            LnkgRuleBase rule = (LnkgRuleBase) data.extraObj;
            // Asks for the opposite of the row's shown state; any non-zero result shows a failure
            // alert.
            if (mLnkgCmntyInterface.enableLnkgRule(rule.getRuleId(), !data.enable) != 0) {
                showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            // The list is rebuilt from the rules whether or not the toggle succeeded; false skips
            // re-running initDatas.
            refreshPageUi(false);
        }
    };

    private IItemClickListener<LnkgHomeRuleData> mSceneClickListener = new IItemClickListener<LnkgHomeRuleData>() {
        @Override
        public void onItemClick(View view, LnkgHomeRuleData data) {
            // Opens the scene editor with the rule id and the 0-based sortId set in
            // refreshMineRules.
            CmtySceneEditFragment.showThisPage(getContext(), ((LnkgRuleBase) data.extraObj).getRuleId(), data.sortId);
        }
    };

    @Override
    protected void baseViewOnClickListerCallBack(View view) {
        super.baseViewOnClickListerCallBack(view);

        // The timer rule is built with true and the custom rule with false. Each default rule is
        // cached, and the editor receives the cache result together with mode byte 1.
        if (mTxtRuleTimer == view) {
            //定时联动创建
            CmtyLnkgTimerModifyFragment.showThisPage(this,
                    (byte) 1,
                    LnkgCacheManager.getManager().cacheLnkgRule(LnkgCustomRule.buildDefaultRule(true)));
            if (mShowSinglePage) {
                finish();
            }
        } else if (mTxtRuleScene == view) {
            // 新建场景
            CmtySceneEditFragment.showThisPage(getContext(), 0, -1);
        } else if (mTxtRuleCustom == view) {
            //自定义普通创建
            CmtyLnkgNormalModifyFragment.showThisPage(this,
                    (byte) 1,
                    LnkgCacheManager.getManager().cacheLnkgRule(LnkgCustomRule.buildDefaultRule(false)));
            if (mShowSinglePage) {
                finish();
            }
        }
    }

    // 点击监听
    private IItemClickListener<LnkgHomeModuleData> mItemClickListener = new IItemClickListener<LnkgHomeModuleData>() {

        @Override
        public void onItemClick(View view, LnkgHomeModuleData rule) {
            // Only template rules open the trigger page; any other extraObj does nothing.
            if (rule.extraObj instanceof LnkgTemplateRule) {
                // 模板规则
                LnkgTemplateRule ruleBase = (LnkgTemplateRule)rule.extraObj;
                CmtyModuleTriggerFragment.showThisPage(CmtyLnkgHomeCreateListFragment.this, ruleBase);
                if (mShowSinglePage) {
                    finish();
                }
                return;
            }
        }
    };

    @Override
    public void onKitEventReceived(int eventId, int arg1, int arg2) {
        // Every received event is logged before it is handled.
        UiUtils.Dev.logKitEvent(this, eventId, arg1, arg2);
        switch (eventId) {
            // Page generation is tried only on the full page when rules exist. If it is not tried
            // or returns false, the page refreshes with refreshTitle true, which also resolves the
            // interfaces again.
            case 501:
            case 502:
                boolean animate = true;
                if (!mShowSinglePage && mLnkgCmntyInterface.hasLnkgRule()
                        && LnkgShareData.sLnkgPageGenerator.generateLnkgPage(true)) {
                    // 生成联动页面数据
                } else {
                    refreshPageUi(animate);
                }
                break;
        }
    }
}
