/*
 * Device page for an IR relay slave. showThisPage launches it with the slave handle. initDatas
 * refuses handles that IrrtUtils cannot resolve and titles the bar with the slave's display name,
 * and the back button appears only on the control tab.
 */
package com.galmevo.irrt.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.irrt.R;
import com.galmevo.irrt.dev.McbIrrtSlave;
import com.galmevo.irrt.ui.ui60.McbIrtCtrl60Fragment;
import com.galmevo.irrt.utils.IrrtUtils;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外转发（空调遥控）的设备页：控制面板和设备设置两个标签
 */
public class McbIrrtTabFragment extends BaseTabFragment {
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        // The handle and a boolean flag go into the arguments under fixed keys before the fragment
        // is started single-top.
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbIrrtTabFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        McbIrrtSlave slave = IrrtUtils.findIrrtSlave(mHandle);
        if (slave == null) {
            return false;
        }
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(slave));
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Switches the title bar to the new style only when the theme reports the new UI.
        if (UiShareData.sThemeManager.isShowNewUI()) {
            mCtrlBarHelper.setTitleBarNewStyle();
        }
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(McbIrtCtrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel).setCtrlBar60Style());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Tabs are matched by label text, not index. Renaming the control-panel string, or reusing
        // it for another tab, changes which tab gets the back button.
        if (getStringSafely(R.string.bsvw_tab_control_panel).equals(tabItem.getText())) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
    }
}
