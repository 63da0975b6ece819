/*
 * Hosts the panel's device page as three tabs: control panel, history record and device settings.
 * showThisPage opens it single-top and can preselect the history tab. initDatas sets the title
 * from the device name and rejects handles that are not this panel type. While the first tab is
 * selected the title bar shows back and edit buttons, and the edit button opens key binding only
 * if some linkage rule exists.
 */
package com.galmevo.scpn.ui.cp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯控面板具体控制界面
 *
 *
 */

public class ScpnCpTabFragment extends BaseTabFragment {



    /**
     * 打开 灯控面板具体控制界面
     *
     * @param context
     * @param handle                  句柄
     * @param relateCtrlJumpToHistory 标记 灯控面板具体控制界面 是否跳转到历史记录
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean relateCtrlJumpToHistory) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.st", true);
        // The history tab is preselected by passing its tab class name under key.tab.idx.name;
        // without it no tab is named here.
        if (relateCtrlJumpToHistory) {
            // 界面跳转
            args.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, ScpnCpTabFragment.class, args);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Index 0 must stay the control tab, because onTabItemSelected adds its buttons only for
        // index 0.
        List<TabItemData> tabItems = new ArrayList<>();
        // 添加 控制界面 item
        tabItems.add(new TabItemData(
                ScpnCpControlFragment.class,
                R.drawable.bsvw_comm_tab_panel,
                R.string.bsvw_tab_control_panel
        ));
        // 增加 历史记录 项
        tabItems.add(HistoryRecordModule.buildTabItem());
        // 添加 设置界面 item
        tabItems.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return tabItems;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tab) {
        int idx = tab.getIndex();
        // Buttons are added only for the control tab; every other tab clears both sides of the
        // title bar.
        if (idx == 0) {
            // 添加返回键
            mCtrlBarHelper.addBackButton();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_edit, new View.OnClickListener() {
                // The rule check runs at tap time, so rules created after the tab was selected are
                // seen.
                @Override
                public void onClick(View view) {
                    // 如果本地有联动规则 就进入编辑页面
                    if (LnkgRuleBindInfo.hasLnkgRule()) {
                        // 开启编辑界面，配置绑定规则
                        ScpnCpSelectKeyFragment.showThisPage(getContext(), mHandle);
                    } else {
                        // 显示 有联动无规则时 的提示对话框
                        LnkgRuleBindInfo.showNoRuleRemindDialog(ScpnCpTabFragment.this);
                    }
                }
            });
        } else {
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // A missing device or one of another type fails initialization before the title is set.
        if (!(dev instanceof ScpnCpSlave)) {
            return false;
        }

        // 设备名称
        String devname = UiUtils.Dev.getDevShowName(dev);
        //如果没有名称，则使用默认的名称
        devname = SysUtils.Text.isEmpty(devname) ? ThemeManager.getString(R.string.scpn_cp_dev_name) : devname;
        // 设置抬头
        mCtrlBarHelper.setTitle(devname);
        // The title is set first; the result then depends only on whether the device data is
        // valid.
        return dev.checkDataValid();
    }

}
