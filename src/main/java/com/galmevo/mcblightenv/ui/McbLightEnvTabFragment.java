/*
 * Hosts the light environment detector's main page as a four-tab container: control panel, charts,
 * results and a shared device-settings tab. initDatas rejects the page unless the handle resolves
 * to a McbLightEnvSlave, and then sets the bar title. initView recolors the bar and the tab strip.
 * Tab selection and back handling keep the control bar's back button on the first tab only.
 */
package com.galmevo.mcblightenv.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 光环境探测仪，主页Tab控制页
 */
public class McbLightEnvTabFragment extends BaseTabFragment {
    /**
     * Only the starting capacity of the tab list; the ArrayList grows as the four entries are
     * added.
     */
    private final static int MAX_SIZE_TAB = 2;

    /**
     * Starts this page through SimpleActivity in single-top mode, passing the device handle and a
     * true boolean in the argument bundle under the keys shown.
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean addToHistory) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbLightEnvTabFragment.class, args);
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        // Tab order fixes the indices: index 0 is the control panel, which onBackPressed and
        // onTabItemSelected treat as the home tab.
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_SIZE_TAB);
        tabItemDatas.add(new TabItemData(McbLightEnvNewControlFragment.class, R.drawable.lightenv_ctl_panel, R.string.lightenv_tab_stat));
        tabItemDatas.add(new TabItemData(McbLightEnvChartsFragment.class, R.drawable.lightenv_ctl_chart, R.string.lightenv_tab_control_chart));
        tabItemDatas.add(new TabItemData(McbLightEnvResultFragment.class, R.drawable.lightenv_tab_result, R.string.lightenv_tab_control_result));
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return tabItemDatas;
    }

    @Override
    protected void initField() {
        super.initField();
    }

    @Override
    protected ColorStateList getTabStateColorList() {
        return ThemeManager.getColorStateList(R.color.bsvw_color_state_white_or_alpha);
    }

    @Override
    public boolean onBackPressed() {
        // 非首个子Fragment退出，加载到第一个子页显示
        if (getCurrentTabIndex() != 0) {
            // From any other tab, back jumps to tab 0 and consumes the press, re-adding the back
            // button that selecting that tab had cleared; only on tab 0 does the press reach the
            // base class.
            setCurrentTab(0);
            mCtrlBarHelper.addBackButton();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void onTabItemSelected(TabItemLayout selectedItem) {
        // 更新状态栏左按钮, 返回
        if (selectedItem.getIndex() == 0) {
            // Tab 0 shows a back button; every other tab clears both sides of the bar, so it has
            // no left or right items.
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        //Dev checking
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A missing device or one of another type makes this return false to the base class, and
        // the title is not set.
        if (dev == null || !(dev instanceof  McbLightEnvSlave)) {
            return false;
        }
        String title = UiUtils.Dev.getDevShowName(dev);
        // An empty display name falls back to the generic detector name string.
        if (SysUtils.Text.isEmpty(title)) {
            title = ThemeManager.getString(R.string.lightenv_dev_name);
        }
        mCtrlBarHelper.setTitle(title);
        return true;
    }

    @Override
    protected void initView() {
        // super runs first so the bar and tabs exist before they are recolored; the transparent
        // tab line hides the indicator line.
        super.initView();
        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        setTabBackgroundColor(ThemeManager.getColor(R.color.lightenv_tab));
    }
}
