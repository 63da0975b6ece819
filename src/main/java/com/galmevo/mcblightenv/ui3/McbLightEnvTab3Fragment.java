/*
 * Shows a two-tab screen for a light and environment sub-device: a status panel tab and the shared
 * device-settings tab, opened through SimpleActivity with the device handle in a Bundle. The
 * inherited mHandle, mCtrlBarHelper and tab machinery come from BaseTabFragment. initDatas
 * resolves the handle to a McbLightEnvSlave and sets the bar title, and initView colors the bar
 * and the tab strip. Tab selection and the back key both drive the control bar: tab 0 gets the
 * chart background and a back button, while other tabs have the bar's side items cleared.
 */
package com.galmevo.mcblightenv.ui3;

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

public class McbLightEnvTab3Fragment extends BaseTabFragment {
    /**
     * Used only as the starting capacity of the tab list, which matches the two tabs added below.
     */
    private static final int MAX_SIZE_TAB = 2;

    /**
     * 显示本页面
     * @param context 上下文
     * @param handle 子设备句柄
     * @param isSingleTop 是否单栈顶模式启动
     */
    public static void showThisPage(@NonNull Context context, int handle, boolean isSingleTop) {
        Bundle bundle = new Bundle();
        // The handle is stored in the launch arguments under the key bf.k.handle.
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);
        SimpleActivity.startFragmentSingleTop(context, McbLightEnvTab3Fragment.class, bundle);
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        // Tab order matters: index 0 is the status panel, and both onBackPressed and
        // onTabItemSelected rely on that index.
        List<TabItemData> tabItemDatas = new ArrayList<>(MAX_SIZE_TAB);
        // 状态面板
        TabItemData data = new TabItemData(McbLightEnvControl3Fragment.class, R.drawable.lightenv_ctl_panel, R.string.lightenv_tab_stat);
        tabItemDatas.add(data);
        // 设置项面板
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
        // Back only leaves the screen from the status tab; from the settings tab it switches to
        // tab 0 and consumes the key.
        if (getCurrentTabIndex() == 0) {
            return super.onBackPressed();
        } else {
            setCurrentTab(0);
            // The back button is added here because selecting the settings tab cleared the bar's
            // left items.
            mCtrlBarHelper.addBackButton();
            return true;
        }
    }

    @Override
    protected void onTabItemSelected(TabItemLayout item) {
        if (item.getIndex() == 0) {
            mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
            mCtrlBarHelper.addBackButton();
        } else {
            // The settings tab shows neither left nor right bar items, so both sides are cleared.
            mCtrlBarHelper.clearLeftAdded();
            mCtrlBarHelper.clearRightAdded();
        }
    }

    @Override
    protected boolean initDatas() {
        // 获取设备实例对象
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Returns false when the handle does not resolve to a McbLightEnvSlave; what a false
        // result does is up to the base class.
        if (dev == null || !(dev instanceof McbLightEnvSlave)) {
            return false;
        }

        String title = UiUtils.Dev.getDevShowName(dev);
        // Falls back to the generic device name string when the device has no display name.
        if (SysUtils.Text.isEmpty(title)){
            title = ThemeManager.getString(R.string.lightenv_dev_name);
        }
        mCtrlBarHelper.setTitle(title);

        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setBarBackground(ThemeManager.getColor(R.color.lightenv_charts_bg));
        // A transparent tab line hides the tab indicator, and the tab strip takes the
        // light-environment tab color.
        setTabLineColor(ThemeManager.getColor(R.color.comm_transparent));
        setTabBackgroundColor(ThemeManager.getColor(R.color.lightenv_tab));
    }
}
