/*
 * Builds the tabbed page for a gateway device handle and fits the control bar to the selected tab.
 * initDatas looks up the device and keeps its McbGwInfo. When that info carries union-control
 * data, initDatas turns on the union tab and takes its rule limit. getTabItemData lists the
 * control, Zk, optional union and settings tabs in that order. onTabItemSelected clears the
 * right-hand buttons on every switch before adding the ones for the new tab.
 */
package com.galmevo.mcbgw.cben.ui;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibUnionCtrlInfo;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.data.McbGwInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;
import com.galmevo.mcbgw.ui.McbGw60UnionEditFragment;
import com.galmevo.mcbgw.ui.McbGwTabFragment;
import com.galmevo.mcbgw.ui.McbGwUnionEditFragment;
import com.galmevo.mcbgw.ui.McbGwUnionListFragment;
import com.galmevo.mcbgw.ui.abs.GwTabTopData;
import com.galmevo.mcbgw.ui.abs.McbGwControlTopClickListener;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class CbenGwTabFragment extends BaseTabFragment {
    /**
     * Capacity hint for the tab list: four tabs when the union tab is present, three otherwise.
     */
    private static final int MAX_TAB_SIZE = 4;

    private McbGwInfo mcbGwInfo;

    /**
     * Set only by initDatas when the device info has union-control data; the union add button
     * reads it, and that tab is listed only in that case.
     */
    private ClibUnionCtrlInfo mUnionInfo; // 组控信息
    private boolean mIsUnion = false;
    private int mUnionCount;
    /**
     * Starts at the union list fragment's limit and is replaced by the device-reported maximum
     * once union data is found.
     */
    private int mUnionMax = McbGwUnionListFragment.MAX_RULE_COUNT;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>(MAX_TAB_SIZE);
        McbGwThemeProvider provider = McbGwThemeProvider.getProvider();
        list.add(new TabItemData(provider.getMcbGwControlPage(),  R.drawable.bsvw_comm_tab_device, R.string.bsvw_tab_device).setCtrlBar60Style());
        list.add(new TabItemData(provider.getCbenGwZkPage(),  R.drawable.cbgw_tab_rmt, R.string.cbgw_dev_zk_name).setCtrlBar60Style());
        // The union tab is listed only if mIsUnion is already true when this runs, so the tab
        // count is either three or four.
        if (mIsUnion) {
            list.add(new TabItemData(provider.getMcbGwUnionPage(),  R.drawable.mbgw_ic_tab_union, R.string.mbgw_tab_union).setCtrlBar60Style());
        }
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        // Right-side buttons are cleared on each selection so they never pile up across tabs;
        // left-side buttons are cleared only in the non-control branches, while the control tab
        // adds a back button.
        mCtrlBarHelper.clearRightAdded();
        // Index 0 is always the control page because getTabItemData puts it first; the other tabs
        // are matched by text because the optional union tab shifts their positions.
        if (item.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
            List<GwTabTopData> datas = McbGwTabFragment.getTopDatasList();
            // A top-right shortcut is added only when exactly one top entry exists and that
            // entry's invalid check passes for this device.
            if (datas.size() == 1) {
                final McbGwDev dev = (McbGwDev) getBaseDev();
                final GwTabTopData data = datas.get(0);
                if (data.invalid(dev)) {
                    mCtrlBarHelper.addRightButton(data.getIcRes(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            McbGwControlTopClickListener listener = data.getListener();
                            listener.onClick(CbenGwTabFragment.this, (McbGwDev) getBaseDev());
                        }
                    });
                }
            }
        } else if (item.isTabText(R.string.cbgw_dev_zk_name)) {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new-UI and old-UI themes each open their own name-edit page, both with
                    // action 0, Zk id 0 and the gateway serial number.
                    if (UiShareData.sThemeManager.isShowNewUI()) {
                        CbenGw60ZkEditNameFragment.showThisPage(getContext(), (byte) 0, mHandle, mcbGwInfo.getSn(), (byte) 0);
                    } else {
                        CbenZkEditNameFragment.showThisPage(getContext(), (byte) 0, mHandle, mcbGwInfo.getSn(), (byte) 0);
                    }
                }
            });
            if (UiShareData.sThemeManager.isShowNewUI()) {
                mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 构建item
                        PopMenu popMenu = new PopMenu(getActivity());
                        PopMenuItem itemWeek = new PopMenuItem(R.drawable.bsvw_ic_eye, BaseFragment.getStringSafely(R.string.cbgw_show_dev_in_home));
                        popMenu.addItem(itemWeek);
                        // 设置回调
                        popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                            @Override
                            public void onItemClick(String title) {
                                // The menu reports the choice as the item's title, so it is
                                // matched by comparing display strings rather than by an id.
                                if (BaseFragment.getStringSafely(R.string.cbgw_show_dev_in_home).equals(title)) {
                                    CbenGw60ZkEditHomeFragment.showThisPage(getContext(), mHandle);
                                }
                            }
                        });
                        popMenu.show(v);
                    }
                });
            }
        } else if (item.isTabText(R.string.mbgw_tab_union)) {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断规则是否已经达到最大值
                    mUnionCount = 0;
                    if (mUnionInfo.mRules != null && mUnionInfo.mRules.length > 0) {
                        for (ClibUnionCtrlRule rule : mUnionInfo.mRules) {
                            if (rule.mValid) ++mUnionCount;
                        }
                    }
                    if (mUnionCount >= mUnionMax) {
                        AlertToast.showAlert(getString(R.string.mbgw_union_limit_count));
                    } else {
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
        // Any other device type makes initialization fail, leaving no McbGwInfo for the tabs.
        if (!(baseDev instanceof McbGwDev)) return false;

        mcbGwInfo = ((McbGwDev) baseDev).getMcbGwInfo();
        if (mcbGwInfo != null && mcbGwInfo.mUnionCtrl != null) {
            mUnionInfo = mcbGwInfo.mUnionCtrl;
            mIsUnion = true;
            // Example: if the info reports a maximum of 10 rules, the union add check compares
            // against 10 instead of the list fragment's default.
            mUnionMax = mUnionInfo.mMaxRuleCount;
        }

        if (mShowTitle) mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
        return true;
    }
}
