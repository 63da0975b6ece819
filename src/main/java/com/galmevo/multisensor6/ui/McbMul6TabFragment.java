/*
 * Tabbed host page for the multisensor device with three tabs: control panel, history records with
 * a custom layout, and device settings. showThisPage starts it single-top with the handle and can
 * name the history fragment as the tab to open first. initDatas fails for any device that is not
 * an McbMul6Slave and otherwise titles the bar with the device's display name or a default string.
 * On tab selection, only the control tab keeps a back button and a transparent bar; other tabs
 * have their left buttons cleared.
 */
package com.galmevo.multisensor6.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.multisensor6.R;
import com.galmevo.multisensor6.dev.McbMul6Slave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class McbMul6TabFragment extends BaseTabFragment {
    /**
     * Initial capacity for the tab list, matching the three tabs added in getTabItemData.
     */
    private static final int MAX_SIZE_TAB = 3;

    public static void showThisPage(@NonNull Context context, int handle,
                                    boolean switchHistoryTab) {
        final Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        bundle.putBoolean("bf.k.force.tab.immerse", true);
        if (switchHistoryTab) {
            // The history fragment's class name is passed as the tab to show first, so it must
            // match the class used in buildMul6TabHisData.
            bundle.putString("key.tab.idx.name", McbMul6HisRecdFragment.class.getName());
        }
        SimpleActivity.startFragmentSingleTop(context,
                McbMul6TabFragment.class, bundle);
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        final List<TabItemData> tabItemDatas = new ArrayList<>(MAX_SIZE_TAB);
        tabItemDatas.add(new TabItemData(McbMul6ControlFragment.class,
                R.drawable.mul6_tab_panel, R.string.mul6_tab_panel));
        tabItemDatas.add(buildMul6TabHisData());
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem(
                McbMul6DevSettingFragment.class));
        return tabItemDatas;
    }

    /**
     * 构建历史记录 TabItemData，使用自定义布局。
     *
     * @return 返回一个 TabItemData
     */
    private TabItemData buildMul6TabHisData() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("k.hrl.use_custom", true);
        TabItemData data = HistoryRecordModule.buildTabItem(McbMul6HisRecdFragment.class);
        // The flag bundle travels with the tab's item data via setCustomData rather than through
        // the page's own extras.
        data.setCustomData(bundle);
        return data;
    }

    @Override
    protected void initField() {
        super.initField();
        setImmerseTab(true);
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItemLayout) {
        // 索引为 0 是控制页面，需要在控制条上添加返回按钮
        if (tabItemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
            mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
            // Returning early keeps the back button from being cleared right after it is added.
            return;
        }
        // 其余的 tab 页清除左侧按钮
        mCtrlBarHelper.clearLeftAdded();
    }

    @Override
    protected boolean initDatas() {
        final BaseDev primeDev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(primeDev instanceof McbMul6Slave)) {
            return false;
        }

        String devName = UiUtils.Dev.getDevShowName(primeDev);
        // An empty display name falls back to the default device name string.
        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(R.string.mul6_dev_name);
        }
        mCtrlBarHelper.setTitle(devName);

        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        // 0x66000000 is black with alpha 0x66 (102 of 255, about 40% opacity), giving a
        // translucent dark tab bar under the transparent title bar.
        setTabBackgroundColor(0x66000000);
    }

}
