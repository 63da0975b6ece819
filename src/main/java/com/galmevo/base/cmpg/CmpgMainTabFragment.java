/*
 * Hosts the app's main tabs: a device-home tab built on every call plus tabs that modules register
 * globally, sorted together by weight. getTabItemData stores the sorted list in mMainTabs so a
 * selected index maps back to its MainTabData, and onTabItemSelected rebuilds the top bar from it.
 * When the API factory is a community factory, the title shows the current home, tapping it opens
 * a menu that switches homes, and a share button is added on every tab. initView also lays an
 * optional guide image over the page and passes push data from the launch extras on.
 */
package com.galmevo.base.cmpg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.activity.LauncherActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyUiInfo;
import com.galmevo.community.api.CmntyUserInterface;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenu;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItem;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItemClickListener;
import com.galmevo.community.ui.share.TopShareDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用主页面: 第一个Tab为设备列表主页, 其后为各模块通过 {@link #registerTabItem(MainTabData)} 注册的Tab,
 * 按权重排序. 有社区时标题为当前的家, 点击切换家; 旁边的分享按钮显示家的分享码
 */
public class CmpgMainTabFragment extends BaseTabFragment {
    /** 各模块注册的Tab, 按注册顺序 */
    private static final List<MainTabData> sTabItems = new ArrayList<>();
    /** 首次进入主页显示的引导图, 0为不显示 */
    @DrawableRes
    private static int sGuideImgRes = 0;

    /** 本页面的Tab, 与页签位置一一对应 */
    private List<MainTabData> mMainTabs;
    /** 顶部栏 "+" 菜单扫一扫的请求码 */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * 进入主页面
     * @param context 上下文
     * @param extra 主页面参数, 可为空
     */
    public static void showThisPage(Context context, Bundle extra) {
        // Copying keeps the caller's bundle out of whatever the started page adds to it.
        Bundle bundle = extra == null ? new Bundle() : new Bundle(extra);
        SimpleActivity.startFragment(context, CmpgMainTabFragment.class, bundle);
    }

    /**
     * 注册一个主页Tab. 同一个页面只保留最后注册的配置
     * @param data Tab配置
     */
    public static void registerTabItem(@NonNull MainTabData data) {
        // The list itself is the lock; buildMainTabs reads it under the same lock.
        synchronized (sTabItems) {
            // Walk backwards so removing an entry does not skip the next one; registering the same
            // tab twice keeps only the second, now last in registration order.
            for (int i = sTabItems.size() - 1; i >= 0; i--) {
                if (sTabItems.get(i).mTabItemData.equals(data.mTabItemData)) {
                    sTabItems.remove(i);
                }
            }
            sTabItems.add(data);
        }
    }

    /**
     * 设置进入主页时显示的引导图
     * @param res 引导图资源, 0为不显示
     */
    public static void setGuideImgRes(@DrawableRes int res) {
        // Static and unsynchronized; it affects every main page created afterwards.
        sGuideImgRes = res;
    }

    /**
     * @return 当前所有Tab配置(设备主页在前), 按权重排序
     */
    static List<MainTabData> buildMainTabs() {
        List<MainTabData> tabs = new ArrayList<>();
        // 设备主页的顶部栏 "+": 添加设备, 扫一扫
        MainTabData.TopTitleItem add = new MainTabData.TopTitleItem(MainTabData.TopTitleItem.POS_RIGHT,
                new MainTabData.OnItemClickListener() {
                    @Override
                    public boolean onClick(BaseFragment fragment, View view, int position, @Nullable String flag) {
                        DialogFactory.showPopupDialog(fragment, view, REQUEST_CODE_SCAN);
                        return true;
                    }
                }).buildDrawable(R.drawable.bsvw_comm_add);
        // The home tab is rebuilt on each call with WEIGHT_DEV_HOME; because it is added first and
        // the sort is stable, it precedes registered tabs of equal weight, but any tab with a
        // smaller weight sorts ahead of it.
        tabs.add(new MainTabData(new TabItemData(CmpgDevListFragment.class,
                R.drawable.bsvw_comm_tab_home, R.string.bsvw_menu_home), add)
                .buildWeight(MainTabData.WEIGHT_DEV_HOME));
        synchronized (sTabItems) {
            // Copied under the lock so sorting never touches the shared list.
            tabs.addAll(sTabItems);
        }
        // 稳定排序: 相同权重保持注册顺序
        Collections.sort(tabs, new Comparator<MainTabData>() {
            @Override
            public int compare(MainTabData o1, MainTabData o2) {
                // Ascending by weight; Integer.compare avoids the overflow a subtraction could
                // give. Weights 10, 0, 10 become 0, 10, 10 with the two 10s in their original
                // order.
                return Integer.compare(o1.mWeight, o2.mWeight);
            }
        });
        return tabs;
    }

    @Override
    protected void initField() {
        super.initField();
        // Replaced by the current home's name on resume when a community factory is present.
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.app_name));
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Kept so onTabItemSelected can turn a tab index back into its configuration.
        mMainTabs = buildMainTabs();
        List<TabItemData> items = new ArrayList<>(mMainTabs.size());
        for (MainTabData tab : mMainTabs) {
            items.add(tab.mTabItemData);
        }
        return items;
    }

    @Override
    protected void initView() {
        super.initView();
        View title = findViewById(R.id.fmwk_cb_title);
        // showFamilyMenu casts the factory without checking, so the listener is only attached
        // under this check.
        if (title != null && UiShareData.sApiFactory instanceof CmntyApiFactory) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFamilyMenu(v);
                }
            });
        }
        showGuideImg();
        // 点击推送启动的应用: 打开推送所指的页面
        Bundle push = mExtra == null ? null : mExtra.getBundle(LauncherActivity.KEY_PUSH);
        if (push != null && UiShareData.sPushInterface != null) {
            UiShareData.sPushInterface.shortcutEnterance(push);
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Redone on every resume so a home switched elsewhere shows in the title.
        refreshHomeTitle();
        // 主页显示语音悬浮球(有语音模块时)
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.show();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with show() in onCompatResume so the ball appears only while the main page is
        // visible.
        if (UiShareData.sSpeechBallManager != null) {
            UiShareData.sSpeechBallManager.hide();
        }
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        final int position = tabItem.getIndex();
        // Drops an index that has no matching tab, for example when mMainTabs is not built yet.
        if (mMainTabs == null || position < 0 || position >= mMainTabs.size()) {
            return;
        }
        MainTabData tab = mMainTabs.get(position);
        // 主页顶部栏: 该Tab隐藏标题时由子页面显示自己的顶部栏
        mCtrlBarHelper.setVisibility(tab.mTitleVisible);
        // Clears the buttons of the previously selected tab so they do not pile up.
        mCtrlBarHelper.clearAdded();
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            mCtrlBarHelper.addLeftTextButton(R.string.cmty_home_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 参数中没有内容, 对话框由此读取当前的家
                    TopShareDialogFragment share = new TopShareDialogFragment();
                    share.setArguments(new Bundle());
                    share.show(CmpgMainTabFragment.this);
                }
            });
        }
        final MainTabData.TopTitleItem titleItem = tab.mTopTitleItem;
        // A zero drawable means the tab wants no top-bar button.
        if (titleItem != null && titleItem.mDrawableRes != 0) {
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab's own listener gets this page, the clicked view and the tab index,
                    // with no flag.
                    titleItem.mListener.onClick(CmpgMainTabFragment.this, v, position, null);
                }
            };
            // Any position other than POS_LEFT puts the button on the right.
            if (titleItem.mPosition == MainTabData.TopTitleItem.POS_LEFT) {
                mCtrlBarHelper.addLeftButton(titleItem.mDrawableRes, l);
            } else {
                mCtrlBarHelper.addRightButton(titleItem.mDrawableRes, l);
            }
        }
    }

    /**
     * @return 当前的家, 没有社区或没有当前的家时为null
     */
    @Nullable
    private static CmntyUiInfo getCurHome(CmntyUserInterface user) {
        // The current handle is matched against each home's handle; a null list or no match gives
        // null.
        List<CmntyUiInfo> homes = user.getCmntyList();
        for (int i = 0; homes != null && i < homes.size(); i++) {
            if (homes.get(i).getHandle() == user.getCurCmntyHandle()) {
                return homes.get(i);
            }
        }
        return null;
    }

    /**
     * 标题显示当前的家的名称
     */
    private void refreshHomeTitle() {
        if (!(UiShareData.sApiFactory instanceof CmntyApiFactory)) {
            return;
        }
        CmntyUiInfo home = getCurHome(((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface());
        // Without a match the title stays as it was, the app name at first.
        if (home != null) {
            mCtrlBarHelper.setTitle(getHomeName(home));
        }
    }

    /**
     * @return 家的名称, 没有名称时为默认名称
     */
    private static String getHomeName(CmntyUiInfo home) {
        return TextUtils.isEmpty(home.getName()) ? ThemeManager.getString(R.string.cmty_default_name) : home.getName();
    }

    /**
     * 家的菜单: 账号下的家, 选中的家成为当前的家, 各Tab随之刷新
     */
    private void showFamilyMenu(View anchor) {
        final CmntyUserInterface user = ((CmntyApiFactory) UiShareData.sApiFactory).getLnkgInterface();
        FamilyPopMenu menu = new FamilyPopMenu(getActivity(), new FamilyPopMenuItemClickListener() {
            @Override
            public void onItemClick(FamilyPopMenuItem item) {
                // An item without a CmntyUiInfo, or a non-zero result from setCurCmnty, shows a
                // failure alert and leaves title and tabs untouched.
                if (!(item.obj instanceof CmntyUiInfo)
                        || user.setCurCmnty(((CmntyUiInfo) item.obj).getHandle()) != 0) {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    return;
                }
                refreshHomeTitle();
                // Each child BaseFragment reloads so every tab follows the new home.
                for (Fragment page : getChildFragmentManager().getFragments()) {
                    if (page instanceof BaseFragment) {
                        ((BaseFragment) page).onRefreshDataAndUiEvent();
                    }
                }
            }
        });
        List<CmntyUiInfo> homes = user.getCmntyList();
        for (int i = 0; homes != null && i < homes.size(); i++) {
            CmntyUiInfo home = homes.get(i);
            // The item carries the home itself, which the click listener reads back from item.obj,
            // and uses its handle as union id.
            menu.addItem(new FamilyPopMenuItem(getHomeName(home), home).setUnionId(home.getHandle()));
        }
        menu.show(anchor);
    }

    /**
     * 显示引导图, 点击后消失
     */
    private void showGuideImg() {
        // Zero disables the guide.
        if (sGuideImgRes == 0) {
            return;
        }
        View root = getView();
        // getView is null before the view exists, and only a ViewGroup can take the overlay.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        final ImageView guide = new ImageView(getContext());
        guide.setId(R.id.cmpg_main_guide);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        guide.setImageResource(sGuideImgRes);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the image from whichever parent addOverlay chose.
                ViewGroup parent = (ViewGroup) guide.getParent();
                if (parent != null) {
                    parent.removeView(guide);
                }
            }
        });
        addOverlay((ViewGroup) root, guide, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 把视图盖在页面上: 页面根布局不是FrameLayout时包一层FrameLayout
     */
    private static void addOverlay(ViewGroup root, View child, FrameLayout.LayoutParams lp) {
        // Three cases: a FrameLayout root takes the full-size params; otherwise a FrameLayout
        // parent takes the view above root; failing both, the view is appended to root without the
        // given params.
        if (root instanceof FrameLayout) {
            root.addView(child, lp);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent instanceof FrameLayout) {
                parent.addView(child, lp);
            } else {
                root.addView(child);
            }
        }
    }
}
