/*
 * Hosts the tabbed screen for a universal remote device. showThisPage packs the device handle and
 * an optional starting tab into a Bundle and opens this fragment single-top. initDatas resolves
 * that handle to a WunengDev, sets the title and copies its capability flags, which getTabItemData
 * then reads to choose the control fragment and the optional tabs. onTabItemSelected swaps the
 * control-bar buttons to match the chosen tab. quit clears the shortcut device and returns to the
 * main page.
 */
package com.galmevo.wuneng.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.PopMenuHelper;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.CmacCurve24Fragment;
import com.galmevo.electric.ElectricModule;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.widget.TabItemLayout;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengF1PdxDev;
import com.galmevo.wuneng.dev.WunengS10Dev;
import com.galmevo.wuneng.dev.WunengS8Dev;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 万能遥控器标签界面
 * </p>
 *
 */
public class WunengTabFragment extends BaseTabFragment implements QuitInterface {

    /**
     * Set only by initDatas; while unset, getTabItemData falls through to
     * WunengNewControlFragment.
     */
    private WunengDev mWunengDev;
    private PopMenuHelper mPopMenuHelper;
    /**
     * Capability flags copied from the device in initDatas; both default to false, so the
     * electricity and history tabs are left out until they are set.
     */
    private boolean mSupportElec = false;
    private boolean mSupportHisRecd = false;

    /**
     * Initial list capacity only: the tab list holds three to five items, depending on the two
     * capability flags.
     */
    private static final int TAB_SIZE = 5;

    public static void showThisPage(@NonNull Context context, int handle, boolean tabHistory) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        // When tabHistory is true, the history tab's class name is also stored so the screen opens
        // on that tab.
        bundle.putBoolean("bf.k.st", true);
        if (tabHistory) {
            // 在开启界面时，直接指定跳转到历史纪录选项卡
            bundle.putString("key.tab.idx.name", HistoryRecordModule.getHisTabClsName(false));
        }
        SimpleActivity.startFragmentSingleTop(context, WunengTabFragment.class, bundle);
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> item = new ArrayList<>(TAB_SIZE);
        Class fCls;
        // S8 devices get their own panel and F1Pdx devices theirs; S10 and every other model use
        // WunengNewControlFragment.
        if (mWunengDev instanceof WunengS8Dev) {
            fCls = WunengS8ControlFragment.class;
        } else if (mWunengDev instanceof WunengF1PdxDev) {
            fCls = WnF1PdxControlFragment.class;
        } else {
            fCls = WunengNewControlFragment.class;
        }
        // The control panel is always added first, so it is index 0, which onTabItemSelected uses
        // to decide where the back button goes.
        item.add(new TabItemData(fCls, R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel));
        // S10 不显示电量统计
        if (mSupportElec && !(mWunengDev instanceof WunengS10Dev)) {
            item.add(ElectricModule.buildTabItem());
        }
        item.add(TimerModule.buildTabItem());
        if (mSupportHisRecd) {
            item.add(HistoryRecordModule.buildTabItem());
        }
        item.add(DefaultDevSettingImpl.buildDevSetTabItem());
        return item;
    }

    @Override
    protected boolean initDatas() {
        // Returns false without touching any field when the handle maps to no device or to a
        // non-Wuneng device.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof WunengDev)) {
            return false;
        }
        mWunengDev = (WunengDev) dev;

        String devName = UiUtils.Dev.getDevShowName(mWunengDev);
        if (SysUtils.Text.isEmpty(devName)) {
            devName = ThemeManager.getString(R.string.wung_device_name);
        }
        mCtrlBarHelper.setTitle(devName);

        mSupportElec = mWunengDev.isSupportElectric();
        mSupportHisRecd = mWunengDev.isSupportHisRecd();
        return true;
    }

    private void add24TempCurve() {
        // The menu and its single 24-hour curve item are built once and reused. The caller clears
        // the right-side buttons before each call, so the pop-menu button is not stacked.
        if (mPopMenuHelper == null) {
            mPopMenuHelper = PopMenuHelper.buildInstance(this);
            mPopMenuHelper.addMenuItem(R.drawable.cmac_menu_24_hour_curve, getStringSafely(R.string.cmac_curve_title),
                    new PopMenuHelper.ItemClickListener() {
                        @Override
                        public void click(String text) {
                            CmacCurve24Fragment.showThisPage(
                                    WunengTabFragment.this,
                                    WunengTabFragment.this.mHandle);
                        }
                    });
        }
        mCtrlBarHelper.addPopMenuButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopMenuHelper.show(view);
            }
        });
    }

    @Override
    protected void onTabItemSelected(TabItemLayout selectedItem) {
        // 控制面板界面才有返回键
        if (selectedItem.getIndex() == 0) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // 当选中当前选项卡时才能添加定时
        if (ThemeManager.getString(R.string.bsvw_tab_timer).equals(selectedItem.getText())) {
            mCtrlBarHelper.clearRightAdded();
            // 添加定时按钮
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(WunengTabFragment.this);
                }
            });
        } else if (mWunengDev instanceof WunengS8Dev
                && ThemeManager.getString(R.string.bsvw_tab_control_panel).equals(selectedItem.getText())) {
            mCtrlBarHelper.clearRightAdded();
            add24TempCurve();
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void quit() {
        // 清空快捷方式入口
        QuitFragmentHelper.cleanShortcutDev();
        // The shortcut device is cleared first, and then the main page is restored.
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
