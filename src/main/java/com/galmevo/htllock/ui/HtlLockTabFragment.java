/*
 * Hosts the four main lock pages as tabs (control, user management, history, settings) for one
 * HtlLockSlave handle and adjusts the control bar as the selected tab changes. initDatas checks
 * the device and sets the title to its display name. initField and initView set what the child
 * pages receive and how the tab bar looks. onTabItemSelected swaps the left and right bar buttons
 * by tab index.
 */
package com.galmevo.htllock.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.htllock.R;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class HtlLockTabFragment extends BaseTabFragment {
    /** tab个数为四个 */
    private static final int TAB_MAX_SIZE = 4;

    /**
     * @param context   启动页面的context
     * @param handle    被启动页面加载的设备句柄
     * @param isOpenHistory     启动后是否直接跳转到历史记录界面(这需要
     *                          历史记录模块支持)
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean isOpenHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        // 如果想要跳转到历史界面, 则设置打开的页面名字
        if (isOpenHistory) {
            // The lock's own history tab (getTabItemData builds it from HtlLockHistoryFragment).
            bundle.putString("key.tab.idx.name", HtlLockHistoryFragment.class.getName());
        }
        // Launches in single-top mode; when isOpenHistory is set, key.tab.idx.name carries the
        // class name of the tab to select.
        SimpleActivity.startFragmentSingleTop(context, HtlLockTabFragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // TAB_MAX_SIZE only sizes the list. The add order fixes the tab indexes: 0 control, 1 user
        // management, 2 history, 3 settings. onTabItemSelected keys its buttons on indexes 0 and
        // 1, so reordering these lines moves the back and add buttons to other tabs.
        List<TabItemData> tabs = new ArrayList<>(TAB_MAX_SIZE);
        tabs.add(new TabItemData(HtlLockControlFragment.class,
                R.drawable.bsvw_comm_tab_temp_pwd, R.string.bsvw_tab_smart_control));
        tabs.add(new TabItemData(HtlLockUserManageFragment.class,
                R.drawable.bsvw_comm_tab_user_manage, R.string.bsvw_tab_user_manage));
        // The history tab comes from HistoryRecordModule with HtlLockHistoryFragment, the same
        // class that showThisPage names for isOpenHistory.
        tabs.add(HistoryRecordModule.buildTabItem(HtlLockHistoryFragment.class));
        tabs.add(new TabItemData(HtlLockSettingFragment.class,
                R.drawable.bsvw_comm_tab_setting, R.string.hlck_notify_setting));
        return tabs;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItemLayout) {
        // 如果是第一个tab, 显示返回按钮
        if (tabItemLayout.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }
        // 如果是第二个tab, 显示添加按钮, 用于添加用户
        if (tabItemLayout.getIndex() == 1) {
            // The add button opens a choice of three user types; the strings are captured as
            // finals so the pick handler can compare the chosen text with them.
            mCtrlBarHelper.addRightButton(ThemeManager.getDrawable(R.drawable.bsvw_comm_add), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String selectTitle = ThemeManager.getString(R.string.hlck_l12_select_user_type);
                    final String pwd = ThemeManager.getString(R.string.hlck_l12_select_user_type_1);
                    final String finger = ThemeManager.getString(R.string.hlck_l12_select_user_type_2);
                    final String parking = ThemeManager.getString(R.string.hlck_l12_select_user_type_3);
                    // 显示对话框
                    StripDialogFragment stripDialog = DialogFactory.buildStripDialog(
                            selectTitle, new String[] {pwd, finger, parking }, null);
                    stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
                        @Override
                        public void onItemClick(String text) {
                            // The online state is checked when a type is picked, not when the
                            // dialog opens; an offline device only gets a toast. The type passed
                            // on is 2 for password, 1 for fingerprint, and 3 for any other text,
                            // which covers the third choice.
                            if (getBaseDev().isOnline()) {
                                if (pwd.equals(text)) {
                                    HtlLockAddUserFragment.showThisPage(getRootFragment(), getHandle(),
                                            (short) 0, 2);
                                } else if (finger.equals(text)) {
                                    HtlLockAddUserFragment.showThisPage(getRootFragment(), getHandle(),
                                            (short) 0, 1);
                                } else {
                                    HtlLockAddUserFragment.showThisPage(getRootFragment(), getHandle(),
                                            (short) 0, 3);
                                }
                            } else {
                                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_device_offline));
                            }

                        }
                    });
                    stripDialog.show(getRootFragment());
                }
            });
        } else {
            // Every tab except index 1 gets no right-hand button, so leaving tab 1 removes the add
            // button.
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected void initField() {
        super.initField();
        // 设置嵌套页面透传将创建控件所需要的参数
        mChildExtraData.putBoolean("bf.k.nest.trans", true);
        setImmerseTab(true);
    }


    @Override
    protected void initView() {
        super.initView();
        setBackgroundImage(R.drawable.hlck_page_bg);
        // 清除指示条背景色方便设置背景色
        setTabLineColor(Color.TRANSPARENT);
        setTabBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected boolean initDatas() {
        // 获取设备
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle is unknown or names another device type; the title is set
        // only for a valid lock.
        if (dev == null || !(dev instanceof HtlLockSlave)) {
            return false;
        }
        // 设置标题
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        return true;
    }
}
