/*
 * Defines the three tabs of the 4G gateway screen: control, traffic and settings. The control and
 * traffic page classes come from McbGwThemeProvider, so they follow the current theme style. The
 * settings tab is built by DefaultDevSettingImpl.
 */
package com.galmevo.mcbgw.ui;

import android.support.annotation.NonNull;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.theme.McbGwThemeProvider;

import java.util.ArrayList;
import java.util.List;

public class McbGw4GTabFragment extends McbGwTabFragment {

    private static final int MAX_TAB_SIZE = 3;

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // The list is sized for exactly the three tabs added below, and their order here is the
        // order of the tabs.
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_TAB_SIZE);
        McbGwThemeProvider mcbGwThemeProvider = McbGwThemeProvider.getProvider();

        // 网关控制页面
        tabItemDatas.add(new TabItemData(mcbGwThemeProvider.getMcbGwControlPage(),
                        R.drawable.bsvw_comm_tab_device, R.string.bsvw_tab_device)
                .setCtrlBar60Style());

        // 流量信息页面
        tabItemDatas.add(new TabItemData(mcbGwThemeProvider.getMcbGwRatePage(),
                        R.drawable.bsvw_comm_tab_custom, R.string.mbgw_4g_rate)
                .setCtrlBar60Style());

        // 设置页面
        tabItemDatas.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return tabItemDatas;
    }
}
