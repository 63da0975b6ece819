/*
 * Hosts a device's tabbed page: a control panel, a timer tab, a settings tab, and a history tab
 * only when the adjust data reports mNewFunctionVer. initDatas caches that adjust data and
 * getTabItemData reads it, so initDatas has to succeed first. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, listens for two adjust-result actions. On a result it
 * returns to the first tab and shows a dialog or alert. Static helpers open the page through
 * SimpleActivity with a handle bundle, and quit clears the shortcut device and restores the main
 * page.
 */
package com.galmevo.mnwk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.ui60.McbWukongCtrl60Fragment;
import com.galmevo.timer.TimerModule;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悟空开关标签页
 */
public class McbWukongTabFragment extends BaseTabFragment implements QuitInterface {
    /**
     * The receiver below matches on these exact action strings, so any sender must use the same
     * values.
     */
    public static final String SF_ORIENTATION_PAGE_ACTION = "com.galmevo.mcb.wukong.orient";
    public static final String SF_ONOFF_ADJUST_PAGE_ACTION = "com.galmevo.mcb.wukong.adjust";

    private ClibMcbWkAdjust mWkAdjust;
    // 广播过滤器
    private IntentFilter mIntentFilter = new IntentFilter();
    // 广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (SF_ORIENTATION_PAGE_ACTION.equals(action)) {
                setCurrentTab(0);
                showOrientationAdjustSuccessDialog();
            } else if (SF_ONOFF_ADJUST_PAGE_ACTION.equals(action)) {
                if (intent.getBooleanExtra("com.galmevo.rf.wukong.adjust_result", false)) {
                    setCurrentTab(0);
                    showAlert(getStringSafely(R.string.mnwk_adjust_alert_msg_success));
                }
            }
        }
    };

    /**
     * Opens the page with the device handle and the bf.k.st flag set to true.
     */
    public static void showThisPage(Context context, int handle) {
        Bundle  bundle =  new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", true);

        SimpleActivity.startFragmentSingleTop(context, McbWukongTabFragment.class, bundle);
    }

    /**
     * 跳转到历史记录界面
     */
    public static void showTabHistPge(Context context, int handle) {
        // Selects the history tab by its display name under key.tab.idx.item.name. The page
        // contains that tab only when mNewFunctionVer is set.
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putString("key.tab.idx.item.name", ThemeManager.getString(R.string.bsvw_tab_history_record));
        SimpleActivity.startFragmentSingleTop(context, McbWukongTabFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        // The title is set even when the device is of another type. In that case mWkAdjust stays
        // null and the method returns false.
        BaseDev dev = getBaseDev();
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(dev));
        if (dev instanceof McbWukongSlave) {
            mWkAdjust = ((McbWukongSlave) dev).getWkAdjust();
        }
        return mWkAdjust != null;
    }

    @Override
    protected void initView() {
        super.initView();

        // 设置标题样式为最新样式
        if (UiShareData.sThemeManager.isShowNewUI()) {
            mCtrlBarHelper.setTitleBarNewStyle();
        }
    }

    @Override
    @NonNull
    protected List<TabItemData> getTabItemData() {
        List<TabItemData> list = new ArrayList<TabItemData>();

        list.add(new TabItemData(McbWukongCtrl60Fragment.class,
                R.drawable.bsvw_comm_tab_panel, R.string.bsvw_tab_control_panel)
                .setCtrlBar60Style());

        // 只有支持新功能的固件才显示历史记录
        if (mWkAdjust.mNewFunctionVer) {
            list.add(HistoryRecordModule.buildTabItem());
        }
        list.add(TimerModule.buildTabItem());
        list.add(DefaultDevSettingImpl.buildDevSetTabItem());

        return list;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout tabItem) {
        // Tabs are identified by their display text, so these comparisons depend on the current
        // locale strings.
        if (getStringSafely(R.string.bsvw_tab_control_panel).equals(tabItem.getText())) {
            mCtrlBarHelper.addBackButton();
        } else {
            mCtrlBarHelper.clearLeftAdded();
        }

        // 当前页面在最右边显示定时器添加按钮
        if (getStringSafely(R.string.bsvw_tab_timer).equals(tabItem.getText())) {
            // The right side of the bar is cleared before adding, so selecting the timer tab again
            // still leaves a single add button.
            mCtrlBarHelper.clearRightAdded();
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommTimerListFragment.openAddTimerDialog(McbWukongTabFragment.this);
                }
            });
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentFilter.addAction(SF_ORIENTATION_PAGE_ACTION);
        mIntentFilter.addAction(SF_ONOFF_ADJUST_PAGE_ACTION);
        // Registered on the fragment's context here and unregistered in onDestroy, so the two
        // calls must stay paired.
        getContext().registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void showOrientationAdjustSuccessDialog() {
        MsgDialogFragment adjust = DialogFactory.buildMsgDialog(
                getStringSafely(R.string.mnwk_adjust_success), 0);
        adjust.setMsgContent(R.string.mnwk_adjust_success_msg);
        adjust.setPositiveMsg(getStringSafely(R.string.common_complete), null);
        adjust.show(this);
    }

    @Override
    public void quit() {
        // The shortcut device is cleared before the main page is restored.
        QuitFragmentHelper.cleanShortcutDev();
        QuitFragmentHelper.restoreMainPage(getContext());
    }
}
