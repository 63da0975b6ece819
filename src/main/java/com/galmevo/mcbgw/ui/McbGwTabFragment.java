/*
 * Builds the gateway's tab page: a control tab, a linkage tab when the gateway reports
 * union-control info, and the standard device-settings tab. Selecting a tab rebuilds the title-bar
 * buttons. The control tab may show a button from a static registry of top-bar entries, and the
 * linkage tab gets an add button that checks the rule limit before opening an edit page. initDatas
 * caches the union info, the limit and the mIsUnion flag from the gateway, and the add button runs
 * it again so the count uses fresh rules.
 */
package com.galmevo.mcbgw.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibUnionCtrlInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.mcbgw.ui.abs.GwTabTopData;
import com.galmevo.mcbgw.ui.abs.McbGwControlTopClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制与设置页面
 */
public class McbGwTabFragment extends BaseTabFragment {
    private static final int MAX_TAB_SIZE = 3;
    /**
     * Valid-rule count, recomputed on each tap of the add button.
     */
    private int mUnionCount;
    private ClibUnionCtrlInfo mUnionInfo;
    /**
     * Only initDatas sets this, and only to true; getTabItemData reads it to decide whether the
     * linkage tab is built.
     */
    protected boolean mIsUnion = false;
    /**
     * 联动最大数量
     */
    private int mUnionMax = McbGwUnionListFragment.MAX_RULE_COUNT;

    /**
     * Static, so entries added through registerTopData are shared by every instance of this
     * fragment; nothing in this class removes them.
     */
    private static List<GwTabTopData> sTopDatas = new ArrayList<>();

    public static void registerTopData(@NonNull GwTabTopData topData) {
        sTopDatas.add(topData);
    }

    public static List<GwTabTopData> getTopDatasList() {
        // Returns a copy, so callers cannot change the registry through the returned list.
        return new ArrayList<>(sTopDatas);
    }

    @Override
    protected void initView() {
        super.initView();
        if (UiShareData.sThemeManager.isShowNewUI()) {
            mCtrlBarHelper.setTitleBarNewStyle();
        }
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The capacity matches the largest case of three tabs; without linkage info only two are
        // added.
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_TAB_SIZE);

        McbGwThemeProvider provider = McbGwThemeProvider.getProvider();
        tabItemDatas.add(new TabItemData(provider.getMcbGwControlPage(),
                R.drawable.bsvw_comm_tab_device, R.string.bsvw_tab_device).setCtrlBar60Style()
        );

        if (mIsUnion) {
            tabItemDatas.add(new TabItemData(provider.getMcbGwUnionPage(),
                    R.drawable.mbgw_ic_tab_union, R.string.mbgw_tab_union).setCtrlBar60Style());
        }

        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemDatas;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItemLayout) {
        // Right-side buttons are cleared on every selection so that buttons from the previously
        // selected tab do not remain.
        mCtrlBarHelper.clearRightAdded();
        if (tabItemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
            // The top button is shown only when exactly one entry is registered and its invalid
            // check returns true for the current gateway; with zero or several entries, the
            // control tab gets just the back button.
            if (sTopDatas.size() == 1) {
                McbGwDev cbGwDev = (McbGwDev) getBaseDev();
                final GwTabTopData tabTopData = sTopDatas.get(0);
                if (tabTopData.invalid(cbGwDev)) {
                    mCtrlBarHelper.addRightButton(tabTopData.getIcRes(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            McbGwControlTopClickListener listener = tabTopData.getListener();
                            listener.onClick(McbGwTabFragment.this, (McbGwDev) getBaseDev());
                        }
                    });
                }
            }
        } else if (tabItemLayout.isTabText(R.string.mbgw_tab_union)) {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the union info before counting, so rules added or removed since the
                    // page opened are counted against the current limit.
                    initDatas();
                    mUnionCount = 0;
                    if (mUnionInfo.mRules != null && mUnionInfo.mRules.length > 0) {
                        for (ClibUnionCtrlRule rule : mUnionInfo.mRules) {
                            if (!rule.mValid) {
                                continue;
                            }
                            mUnionCount++;
                        }
                    }
                    if (mUnionCount >= mUnionMax) {
                        AlertToast.showAlert(getString(R.string.mbgw_union_limit_count));
                    } else {
                        // The new-UI theme opens the 60 edit page and other themes open the older
                        // edit page, both with rule id 0.
                        if (UiShareData.sThemeManager.isShowNewUI()) {
                            McbGw60UnionEditFragment.showThisPage(getContext(), mHandle, (byte) 0);
                        } else {
                            McbGwUnionEditFragment.showThisPage(getContext(), mHandle, (byte) 0);
                        }
                    }
                }
            });
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(baseDev instanceof McbGwDev)) return false;
        McbGwDev dev = (McbGwDev) baseDev;
        McbGwInfo mcbGwInfo = dev.getMcbGwInfo();
        if (mcbGwInfo != null && mcbGwInfo.mUnionCtrl != null) {
            mUnionInfo = mcbGwInfo.mUnionCtrl;
            mIsUnion = true;
            mUnionMax = mUnionInfo.mMaxRuleCount;
        }
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
        }
        return true;
    }
}
