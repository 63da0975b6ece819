/*
 * Builds a tab page. initView looks up the tab strip and the pager, then initTab asks the subclass
 * for its TabItemData list and creates one child BaseFragment per item, each with a launch Bundle
 * derived from this fragment's extras, and binds them through a SimpleTabAdapter and the
 * TabLayout. Tab selection comes back through onTabSelected, which may switch the title bar style
 * for the selected item before handing off to onTabItemSelected. buildChildPageData reads the
 * bundles that initField creates, so initField must run before initTab. Selection, item refresh
 * via a local message and the resume/pause fan-out all share mTabItemDatas, mAdapter and
 * mTabLayout.
 */
package com.galmevo.base.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.adapter.SimpleTabAdapter;
import com.galmevo.base.analysis.IPageNotAnalysis;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.exception.BaseUiIllParamException;
import com.galmevo.base.msg.Message;
import com.galmevo.base.ui.theme.BsvwThemeProvider;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.ScrollViewPager;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.view.widget.TabLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带顶部Tab页的基类
 * <p>
 * <br>只要继承了此类,复写getTabItemData提供Tab页数据就可以成为带Tab的界面了
 * <br>Bundle中预置了一些参数
 * 例如:
 * <br>{@link BaseTabFragment#KEY_TAB_DEFAULT_IDX}默认初始化Tab位置
 * </p>
 */
public abstract class BaseTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
		IPageNotAnalysis
{
	/** ViewPager缓存Page数量 */
	private static final int SF_PAGER_CACHE_LIMIT = 5;
	/** 内部用本地广播用于更新Tab item的消息Action '动态显示某一个位置的Tab，参数arg1为Tabs的下标' */
	public static final String LOCAL_ACTION_UPDATE_BS_TAB = "base.tab.action.up";

	/** Bundle key='默认初始化Tab位置' */
	public static final String KEY_TAB_DEFAULT_IDX = "key.tab.idx";
	/** Bundle key='跳到指定Tab对应的Fragment' 此设置会覆盖{@link #KEY_TAB_DEFAULT_IDX}*/
	public static final String KEY_TAB_DEFAULT_PAGE_NAME = "key.tab.idx.name";
	/** Bundle key='跳到指定Tab对应的Fragment文本' 仅在未设置KEY_TAB_DEFAULT_PAGE_NAME时生效, 此设置会覆盖KEY_TAB_DEFAULT_IDX*/
	public static final String KEY_TAB_DEFAULT_ITEM_NAME = "key.tab.idx.item.name";

	/** 界面组件: Tab控制类 */
	private TabLayout mTabLayout;
	/**
	 * Index of the selected tab. It starts at the Bundle default and is updated by onTabSelected
	 * and setCurrentTab(int); setCurrentTab(String) does not set it itself.
	 */
	private int mCurrentTabIndex;
	/** 界面组件: Tab对应的ViewPager */
	private ScrollViewPager mViewPager;
	/**
	 * Holds the child fragments in tab order. It stays null until initTab runs, which
	 * notifyItemChanged checks.
	 */
	private SimpleTabAdapter mAdapter;
	/** Bundle: 默认的Tab位置 */
	private int mDefaultIdx;
	/**
	 * Default tab chosen by fully qualified fragment class name; an empty string means unset for
	 * getInitTabIdx(List).
	 */
	private String mDefaultPageName;
	/**
	 * Default tab chosen by displayed item text; an empty string means unset.
	 */
	private String mDefaultItemName;
	/**
	 * Tab list last returned by getTabItemData. initTab sets it, notifyItemChanged replaces it,
	 * and onTabSelected indexes it to find the bar style.
	 */
	private List<TabItemData> mTabItemDatas;

	/** 子Fragment的启动参数: 显示顶部栏 / 隐藏顶部栏 */
	protected Bundle mChildExtraData;
	/**
	 * Launch bundle for children whose item uses STYLE_HIDE; the other children use
	 * mChildExtraData.
	 */
	protected Bundle mChildExtraStyleHide;


	@Override
	protected void initField() {
		mDefaultIdx = mExtra.getInt(KEY_TAB_DEFAULT_IDX, 0);
		mDefaultPageName = mExtra.getString(KEY_TAB_DEFAULT_PAGE_NAME, "");
		mDefaultItemName = mExtra.getString(KEY_TAB_DEFAULT_ITEM_NAME, "");
		// Without KEY_TAB_DEFAULT_IDX the index falls back to 0.
		mCurrentTabIndex = mDefaultIdx;
		// 固定值
		mChildExtraData = new Bundle(mExtra);
		mChildExtraData.putBoolean("bf.k.tab.child", true);
		mChildExtraData.putBoolean("bf.k.st", false);
		mChildExtraData.putInt("bf.k.soft.input", Integer.MAX_VALUE);

		mChildExtraStyleHide = new Bundle(mExtra);
		mChildExtraStyleHide.putBoolean("bf.k.tab.child", true);
		mChildExtraStyleHide.putBoolean("bf.k.st", true);
		mChildExtraStyleHide.putInt("bf.k.soft.input", Integer.MAX_VALUE);

		setImmerseTitle(true);
	}

	@Override
	protected final void setContent() {
		// 禁止重写此方法
		setContentView();
	}

	/**
	 * Always inflates the fixed tab layout, because initView looks up the tab strip and pager ids
	 * in it.
	 */
	public final void setContentView() {
		// 加载Tab布局
		super.setContentView(R.layout.fmwk_layout_top_tab_page);
	}

	// 禁止重新加载
	@Override
	public final void setContentView(@LayoutRes int layoutResId) {
		// Any layout a subclass passes is ignored in favour of the tab layout.
		setContentView();
	}

	@Override
	public final void setContentView(@NonNull View view) {
		setContentView();
	}

	/**
	 * 默认初始化的Tab位置
	 * @return 默认Tab位置,默认0
	 * @see #KEY_TAB_DEFAULT_IDX
	 */
	protected int getInitTabIdx() {
		return mDefaultIdx;
	}

	/**
	 * 根据传入的 {@link #KEY_TAB_DEFAULT_IDX} {@link #KEY_TAB_DEFAULT_PAGE_NAME}
	 * {@link #KEY_TAB_DEFAULT_ITEM_NAME} 获取默认tab的索引
	 */
	private int getInitTabIdx(List<TabItemData> itemDatas) {
		// Without a list, only the Bundle index can apply.
		if (itemDatas == null) {
			return getInitTabIdx();
		}
		TabItemData data = null;
		// 根据Fragment名称获取
		if (!SysUtils.Text.isEmpty(mDefaultPageName)) {
			data = getItemByFragmentName(itemDatas, mDefaultPageName);
		} else if (!SysUtils.Text.isEmpty(mDefaultItemName)) {
			data = getItemByItemName(itemDatas, mDefaultItemName);
		}

		if (data != null) {
			// indexOf goes through TabItemData.equals, which compares only icon and text resource
			// ids, so this returns the first item that shares both ids with the match.
			return itemDatas.indexOf(data);
		}

		return getInitTabIdx();
	}

	/**
	 * Linear scan for the first item whose fully qualified class name equals targetName; returns
	 * null if none does.
	 */
	private TabItemData getItemByFragmentName(@NonNull List<TabItemData> itemDatas, @NonNull String targetName) {
		for (int i = 0; i < itemDatas.size(); i++) {
			TabItemData itemData = itemDatas.get(i);
			if (targetName.equals(itemData.mFragmentName)) {
				return itemData;
			}
		}
		return null;
	}

	private TabItemData getItemByItemName(@NonNull List<TabItemData> itemDatas, @NonNull String targetName) {
		for (int i = 0; i < itemDatas.size(); i++) {
			TabItemData itemData = itemDatas.get(i);
			// Compares against the string ThemeManager resolves for each item's text resource, so
			// the Bundle value must equal that resolved text.
			if (targetName.equals(ThemeManager.getString(itemData.mTextRes))) {
				return itemData;
			}
		}
		return null;
	}

	/**
	 * 新UI主题下的Tab图标颜色选择器
	 */
	protected ColorStateList getTabStateColorList() {
		// Only the new UI theme supplies a tint. Otherwise the result is null, and initTab passes
		// it straight to TabLayout.setColor.
		if (UiShareData.sThemeManager.isShowNewUI()) {
			return ThemeManager.getColorStateList(BsvwThemeProvider.getProvider().getCmpgTabIconColorRes());
		}
		return null;
	}

	@Override
	protected void initView() {
		mTabLayout = (TabLayout) findViewById(R.id.fmwk_base_tab);
		mViewPager = (ScrollViewPager) findViewById(R.id.fmwk_base_tab_container);
		// The cache limit keeps up to 5 pages on each side of the current one alive in the
		// ViewPager.
		if (mViewPager != null && mTabLayout != null) {
			// 多缓存几个页面
			mViewPager.setOffscreenPageLimit(SF_PAGER_CACHE_LIMIT);
			mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// 重置dim布局的padding
		mInfoBarHelper.resetDimViewPadding();
		initTab();
	}

	/**
	 * 设置Tab背景
	 *
	 * @param resId 外部传入的背景
	 */
	public void setTabBackground(@DrawableRes int resId) {
		if (mTabLayout != null) {
			mTabLayout.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置Tab背景色
	 *
	 * @param color 外部传入的背景
	 */
	public void setTabBackgroundColor(@ColorInt int color) {
		if (mTabLayout != null) {
			mTabLayout.setBackgroundColor(color);
		}
	}

	/**
	 * 设置Tab背景
	 *
	 * @param bg 外部传入的背景
	 */
	public void setTabBackground(Drawable bg) {
		if (mTabLayout != null) {
			mTabLayout.setBackgroundDrawable(bg);
		}
	}

	/**
	 * 设置线的颜色
	 *
	 * @param color 颜色值
	 */
	public void setTabLineColor(@ColorInt int color) {
		if (mTabLayout != null) {
			mTabLayout.setTabLineColor(color);
		}
	}

	/**
	 * 创建Tab选项布局, 创建children fragment 并加入到ViewPager 中
	 */
	private void initTab() {
		// 初始化Tab数据,获取ItemData
		List<TabItemData> datas = getTabItemData();
		// A null or empty list is rejected before any fragment is created.
		if (datas == null || datas.size() == 0) {
			throw new BaseUiIllParamException("BaseTab getTabItemData is empty");
		}

		// 创建item布局和正文界面
		int size = datas.size();
		List<BaseFragment> fragments = new ArrayList<>(size);
		List<TabItemLayout> tabs = new ArrayList<>(size);
		for (TabItemData data : datas) {
			// A single invalid item aborts the whole setup, so no partial tab set is bound.
			if (data.invalidData()) {
				// 参数不正确
				throw new BaseUiIllParamException("BaseTab getTabItemData data is invalid");
			}
			// Fragments and tab views are built in list order, so index i of each list matches
			// item i.
			BaseFragment page = newInstance(data.mFragmentName, buildChildPageData(data));
			fragments.add(page);

			tabs.add(buildItemLayout(data));
		}

		// 记录数据信息
		mTabItemDatas = datas;
		// The adapter uses the child fragment manager, so the pages are nested fragments of this
		// one.
		mAdapter = new SimpleTabAdapter(getChildFragmentManager(), fragments);
		// 适配ViewPager
		mViewPager.setAdapter(mAdapter);
		// 60风格: 不显示文字
		theme60TabStyle(tabs);

		// 设置数据和监听
		mTabLayout.setOnTabSelectedListener(this);
		// The pager is attached first, the tabs are set next, the start tab is chosen from them,
		// and setUp runs last.
		mTabLayout.setViewPager(mViewPager);
		mTabLayout.setTabs(tabs);
		mTabLayout.setCurrentTab(getInitTabIdx(datas));
		mTabLayout.setColor(getTabStateColorList());
		mTabLayout.setUp();
		// This explicit call applies the bar style and onTabItemSelected for the initial tab.
		onTabSelected(mTabLayout.getCurrentTab());
	}

	/**
	 * When tab text is hidden, text is turned off on every tab view and the indicator line is made
	 * transparent, which leaves icons only.
	 */
	private void theme60TabStyle(List<TabItemLayout> tabs) {
		if (isNotShowTabText()) {
			for (TabItemLayout tab : tabs) {
				tab.setTextVisible(false);
			}
			setTabLineColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Subclasses may override this to decide text hiding separately from the new UI flag.
	 */
	protected boolean isNotShowTabText() {
		return UiShareData.sThemeManager.isShowNewUI();
	}

	/**
	 * Rebuilds one tab from a fresh getTabItemData call. The tab view at idx and its child
	 * fragment are both replaced, and the whole new list is stored so that bar style lookups see
	 * it.
	 */
	public void notifyItemChanged(int idx) {
		if (mAdapter == null) return;
		List<TabItemData> datas = getTabItemData();
		// Ignored before initTab has built the adapter, and when idx is past the new list's end,
		// e.g. idx 3 with a 3-item list.
		if (datas == null || datas.size() <= idx) {
			// 数据改变引起的索引越界 不处理
			return;
		}
		mTabItemDatas = datas;
		TabItemData data = datas.get(idx);
		TabItemLayout item = buildItemLayout(data);
		// 重置视图
		mTabLayout.setTabToIdx(item, idx);
		// 重置fragment
		mAdapter.updateItem(newInstance(data.mFragmentName, buildChildPageData(data)), idx);

		// 重新执行更新事件
		onTabSelected(mTabLayout.getCurrentTab());
	}

	/**
	 * 是否强制子界面沉浸式
	 * @param isForce
	 */
	public void setChildrenForceTabImmerse(boolean isForce) {
		// Writes the flag into both shared launch bundles, so it reaches bundles that
		// buildChildPageData builds afterwards, such as those for fragments recreated by
		// notifyItemChanged.
		if (mChildExtraData != null) {
			mChildExtraData.putBoolean("bf.k.force.tab.immerse", isForce);
		}
		if (mChildExtraStyleHide != null) {
			mChildExtraStyleHide.putBoolean("bf.k.force.tab.immerse", isForce);
		}
	}

	/**
	 * 设置tab栏的可视化
	 * @param visible
	 */
	public void setTabVisible(boolean visible) {
		if (mTabLayout != null) {
			// Uses INVISIBLE rather than GONE, so the strip keeps its space in the layout.
			mTabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置ViewPager是否可以滚动
	 * @param scrollable
	 */
	public void setPagerScrollable(boolean scrollable) {
		if (mViewPager != null) {
			mViewPager.setScrollable(scrollable);
		}
	}

	/**
	 * 设置当前的Tab页签
	 * @param curTab
	 */
	protected void setCurrentTab(int curTab) {
		if (mTabLayout != null) {
			mTabLayout.setCurrentTab(curTab);
			// Takes the index the TabLayout reports rather than curTab. When the layout reports no
			// current tab, the old index is kept.
			if (mTabLayout.getCurrentTab() != null) {
				mCurrentTabIndex = mTabLayout.getCurrentTab().getIndex();
			}
		}
	}

	/**
	 * 根据Tab名称设置当前的Tab页签
	 * @param tabName Tab名称
	 */
	protected void setCurrentTab(String tabName) {
		if (mTabLayout != null) {
			mTabLayout.setCurrentTab(tabName);
		}
	}

	/**
	 * 设置指定Tab的小角标
	 * @param tabIndex Tab索引
	 * @param text Tab角标值
	 */
	public void setTabBadgeText(int tabIndex , String text) {
		if (mTabLayout != null) {
			TabItemLayout item = mTabLayout.getTabItem(tabIndex);
			if (item != null) {
				item.setBadgeText(text);
			}
		}
	}

	@Override
	public boolean onTabIntercept(TabItemLayout tabItem) {
		// Never intercepts, so every tab tap may proceed to selection.
		return false;
	}

	/** {@link TabLayout.OnTabSelectedListener} 切换顶部栏样式后交给onTabItemSelected处理 */
	@Override
	public void onTabSelected(TabItemLayout tabItem) {
		// The bar style is switched only when an item has a non-default style, the index is inside
		// the list, the title bar is shown and the new UI is active. Example: with styles [DEF,
		// STYLE_HIDE], index 0 shows the bar in the old style and index 1 hides it.
		mCurrentTabIndex = tabItem.getIndex();
		if (has60BarStyle() && mCurrentTabIndex < mTabItemDatas.size() && mShowTitle && UiShareData.sThemeManager.isShowNewUI()) {
			if (mTabItemDatas.get(mCurrentTabIndex).mBarStyle == TabControlBarStyle.STYLE60) {
				getBarHelper().setVisibility(true);
				getBarHelper().setTitleBarNewStyle();
			} else if (mTabItemDatas.get(mCurrentTabIndex).mBarStyle == TabControlBarStyle.STYLE_HIDE) {
				getBarHelper().setVisibility(false);
			} else {
				getBarHelper().setVisibility(true);
				getBarHelper().setTitleBarOldStyle();
			}
		}
		// The subclass is notified in every case, after any bar change.
		onTabItemSelected(tabItem);
	}

	/**
	 * True if any item has STYLE60 or STYLE_HIDE; false for a null list.
	 */
	private boolean has60BarStyle() {
		if (mTabItemDatas != null) {
			for (TabItemData data : mTabItemDatas) {
				if (data.mBarStyle != TabControlBarStyle.DEF)
					return true;
			}
		}
		return false;
	}

	/**
	 * 当Tab被选中的时候需要处理的逻辑
	 * @param tabItem 被选中的Tab
	 */
	protected abstract void onTabItemSelected(TabItemLayout tabItem);

	/**
	 * 获取当前Tab的位置索引
	 * @return 当前Tab的位置索引
	 */
	public int getCurrentTabIndex(){
		return mCurrentTabIndex;
	}

    /**
     * 处理本地消息, 收到更新Tab的消息时刷新对应的Tab Item
     * @param msg 本地消息
     * @return 是否已处理
     */
    @Override
    public boolean handleLocalMessage(@NonNull Message msg) {
		// arg1 carries the tab index to rebuild. The message is reported as handled even when
		// notifyItemChanged ignores it.
		if (LOCAL_ACTION_UPDATE_BS_TAB.equals(msg.mAction)) {
			// 更新Tab Item显示
			notifyItemChanged(msg.mArg1);
			return true;
		}
        return super.handleLocalMessage(msg);
    }

	/**
	 * 获取子界面的参数列表
	 * @param itemData 用户自定义的子页签参数
	 * @return 匹配的子页面的启动参数
	 */
	private Bundle buildChildPageData(@NonNull TabItemData itemData) {
		// Picks the hide-style or the normal shared bundle. With custom data, a copy is made and
		// the custom keys overwrite the fixed ones, e.g. a custom bf.k.st=false overrides the hide
		// flag. Without custom data, the shared bundle object itself is returned, so several
		// children receive the same instance.
		if (itemData.mBarStyle == TabControlBarStyle.STYLE_HIDE) {
			if (itemData.mCustomData != null) {
				// 添加用户传入的数据，用户数据会覆盖内部参数
				Bundle bundle = new Bundle(mChildExtraStyleHide);
				bundle.putAll(itemData.mCustomData);
				return bundle;
			}
			return mChildExtraStyleHide;
		}
		if (itemData.mCustomData != null) {
			// 添加用户传入的数据，用户数据会覆盖内部参数
			Bundle bundle = new Bundle(mChildExtraData);
			bundle.putAll(itemData.mCustomData);
			return bundle;
		}
		return mChildExtraData;
	}

	/**
	 * 本页面处于onResume的时候会去调用所有子页面的 onResume 方法
	 */
	@Override
	protected void onLifeCycleResume() {
		super.onLifeCycleResume();
		// Forwards resume to every child the adapter holds, not only the visible page.
		final int count = mAdapter.getCount();
		for (int i = 0; i < count; ++i) {
			BaseFragment tFrag = (BaseFragment) mAdapter.getItem(i);
			tFrag.onResume();
		}
	}
	/**
	 * 本页面处于onPause的时候会去调用所有子页面的 onPause 方法
	 * @see #onLifeCycleResume
	 */
	@Override
	protected void onLifeCyclePause() {
		super.onLifeCyclePause();
		// Forwards pause to every child the adapter holds, mirroring onLifeCycleResume.
		final int count = mAdapter.getCount();
		for (int i = 0; i < count; ++i) {
			BaseFragment tFrag = (BaseFragment) mAdapter.getItem(i);
			tFrag.onPause();
		}
	}

	private TabItemLayout buildItemLayout(TabItemData data) {
		// Builds a new TabItemLayout on each call, which gives notifyItemChanged a fresh view to
		// swap in.
		return TabItemLayout.build(getContext(),
				data.mIconRes,
				data.mTextRes,
				data.mTextVisible,
				data.mBgRes);
	}

	/**
	 * 子类必须重写此方法创建Tab页
	 * @return Tab页
	 */
	@NonNull
	protected abstract List<TabItemData> getTabItemData();

	/**
	 * Chosen per item. onTabSelected maps STYLE60 to the new title bar, STYLE_HIDE to a hidden bar
	 * and DEF to the old style.
	 */
	public enum TabControlBarStyle {
		/** 默认样式 */
		DEF,
		/** 6.0系统样式 */
		STYLE60,
		/** 隐藏顶部栏 */
		STYLE_HIDE
	}

	/**
	 * Tab 页签内容列表对象
	 */
	public static final class TabItemData {
		/**
		 * 根据全名创建的Fragment实例
		 */
		String mFragmentName;
		/**
		 * 图标资源
		 */
		@DrawableRes
		int mIconRes;
		/**
		 * 文本资源
		 */
		@StringRes
		int mTextRes;
		/**
		 * 文字是否显示
		 */
		boolean mTextVisible = true;
		/**
		 * 背景图片
		 */
		@DrawableRes
		int mBgRes;
		/**
		 * 子页面启动的时候会附带的参数
		 * @see TabItemData#setCustomData(Bundle)
		 */
		Bundle mCustomData;
		/**
		 * tab item 切换显示的时候头部栏显示样式
		 */
		TabControlBarStyle mBarStyle = TabControlBarStyle.DEF;

		public TabItemData(@NonNull String fName,
		                   @DrawableRes int iconRes, @StringRes int textRes){
			mFragmentName = fName;
			mIconRes = iconRes;
			mTextRes = textRes;
		}

		public TabItemData(@NonNull Class<? extends BaseFragment> cls){
			// Leaves icon and text at 0, which invalidData reports as invalid if the item reaches
			// initTab unchanged.
			this(cls.getName(), 0, 0);
		}

		public TabItemData(@NonNull Class<? extends BaseFragment> cls,
		                   @DrawableRes int iconRes, @StringRes int textRes){
			this(cls.getName(), iconRes, textRes);
		}

		/**
		 * @param bundle 外部数据，子Fragment启动的时候会附带上此数据
		 */
		public TabItemData setCustomData(Bundle bundle) {
			mCustomData = bundle;
			return this;
		}

		/**
		 * 设置主要背景图
		 * @param res 外部传入的背景资源ID
		 * @return 当前Item数据
		 */
		public TabItemData setItemBackgroundRes(int res) {
			mBgRes = res;
			return this;
		}

		/**
		 * 设置文字字段是否显示
		 * @param visible true显示 false隐藏
		 */
		public TabItemData setTextVisible(boolean visible) {
			mTextVisible = visible;
			return this;
		}

		/**
		 * Private, so callers pick a style through the three named setters below.
		 */
		private TabItemData setCtrlBarStyle(TabControlBarStyle barStyle){
			mBarStyle = barStyle;
			return this;
		}

		public TabItemData setCtrlBar60Style(){
			return setCtrlBarStyle(TabControlBarStyle.STYLE60);
		}

		public TabItemData setCtrlBarDefStyle(){
			return setCtrlBarStyle(TabControlBarStyle.DEF);
		}

		public TabItemData setCtrlBarHideStyle(){
			return setCtrlBarStyle(TabControlBarStyle.STYLE_HIDE);
		}

		/**
		 * 验证数据是否有效<p>
		 * 没有指定fragment或者icon和text文本都没有指定的就是无效的
		 */
		boolean invalidData() {
			// An item needs a fragment name and at least one of icon or text; e.g. icon 0 with a
			// text resource set is valid.
			return SysUtils.Text.isEmpty(mFragmentName) || (mTextRes == 0 && mIconRes == 0);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof TabItemData)) {
				return false;
			}

			TabItemData data = (TabItemData) o;
			// Only icon and text resource ids count here; fragment name, background, custom data
			// and bar style are ignored, which shapes the indexOf lookup in getInitTabIdx(List).
			return mIconRes == data.mIconRes && mTextRes == data.mTextRes;
		}

		@Override
		public int hashCode() {
			// Built from the same two ids as equals, so equal items hash alike.
			return mIconRes * 31 + mTextRes;
		}
	}


}
