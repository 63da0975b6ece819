/*
 * Hosts a light device as a tabbed page: a control tab, optional picture and scene tabs, and an
 * optional device setting tab. The static launchers pack the device handle, the control page class
 * name, two tab flags and the LightControlHelper into a Bundle. initField unpacks them, initDatas
 * prepares the helper and the page title, and getTabItemData builds the tab list from the flags.
 * onTabItemSelected rebuilds the title bar buttons for the chosen tab and adds a menu on the
 * control tab that opens the helper's setting page. quit returns to the main page.
 */
package com.galmevo.comm.light.ui.ui60;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.QuitFragmentHelper;
import com.galmevo.base.ui.QuitInterface;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.comm.light.CommLightModule;
import com.galmevo.comm.light.R;
import com.galmevo.comm.light.impl.LightControlHelper;
import com.galmevo.comm.light.ui.CommLightPictureFragment;
import com.galmevo.view.dialog.popmenu.PopMenu;
import com.galmevo.view.dialog.popmenu.PopMenuItem;
import com.galmevo.view.dialog.popmenu.PopMenuItemClickListener;
import com.galmevo.view.widget.TabItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LightTab60Fragment extends BaseTabFragment implements QuitInterface {
    /**
     * Three of the four launchers write this key; the first showThisPage leaves it out, so
     * getTabItemData falls back to the default page.
     */
    private static final String KEY_LIGHT_CTRL = "key.light.ctrl";    // class：控制界面class，默认为LightCtrl60Fragment.class
    /**
     * Only the second showThisPage and showSinglePage write this flag.
     */
    private static final String KEY_LIGHT_EXTRA_RGB = "key.light.extra.rgb";    // boolean：控制界面是否展示扩展色彩的Tab，默认为true
    /**
     * showThisPageNoSetting and showSinglePage write this as false; both showThisPage launchers
     * leave it at its default.
     */
    private static final String KEY_LIGHT_EXTRA_SET = "key.light.extra.setting";    // boolean：控制界面是否有设置的Tab，默认为true

    /**
     * This list is reused and cleared at the start of each getTabItemData call, so repeated calls
     * do not pile up tabs.
     */
    private List<TabItemData> mTabList = new ArrayList<>();
    // 当前页面设备操作实例
    private LightControlHelper mCtrlHelper;
    private String mCtrlPage;                   // 控制界面
    private boolean mShowExtraPage;               // 是否展示附加Tab
    private boolean mShowSettingPage;            // 是否展示设备设置Tab

    /**
     * No page class or flags are put, so the default control page is shown with the picture, scene
     * and setting tabs.
     */
    public static void showThisPage(Context context, int devHandle, LightControlHelper ctrlHelper) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", devHandle);
        extra.putBoolean("bf.k.st", true);  // 该界面是否无条件放入栈顶
        extra.putSerializable("key.light.ctrl.helper", ctrlHelper);  // 该界面控制类，必要参数
        SimpleActivity.startFragmentSingleTop(context, LightTab60Fragment.class, extra);
    }

    /**
     * The caller picks the control page and whether the picture and scene tabs show; the setting
     * tab stays on.
     */
    public static void showThisPage(Context context, int devHandle, Class<?> ctrlPage,
                                    boolean showExtraTab, LightControlHelper ctrlHelper) {
        Bundle extra = new Bundle();
        extra.putInt("bf.k.handle", devHandle);
        extra.putBoolean("bf.k.st", true);  // 该界面是否无条件放入栈顶
        extra.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        extra.putBoolean(KEY_LIGHT_EXTRA_RGB, showExtraTab);
        extra.putSerializable("key.light.ctrl.helper", ctrlHelper);  // 该界面控制类，必要参数
        SimpleActivity.startFragmentSingleTop(context, LightTab60Fragment.class, extra);
    }

    /**
     * Unlike the showThisPage launchers, this one puts no handle and uses startFragment rather
     * than startFragmentSingleTop. initDatas can then take the handle from the helper's primary
     * device.
     */
    public static void showThisPageNoSetting(Context context, Class<?> ctrlPage, LightControlHelper ctrlHelper) {
        Bundle extra = new Bundle();
        extra.putBoolean("bf.k.st", true);  // 该界面是否无条件放入栈顶
        extra.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        extra.putBoolean(KEY_LIGHT_EXTRA_SET, false);
        extra.putSerializable("key.light.ctrl.helper", ctrlHelper);  // 该界面控制类，必要参数
        SimpleActivity.startFragment(context, LightTab60Fragment.class, extra);
    }

    /**
     * Both flags are false, so the tab list holds only the control page.
     */
    public static void showSinglePage(Context context, Class<?> ctrlPage, LightControlHelper ctrlHelper) {
        Bundle extra = new Bundle();
        extra.putBoolean("bf.k.st", true);  // 该界面是否无条件放入栈顶
        extra.putString(KEY_LIGHT_CTRL, ctrlPage.getName());
        extra.putBoolean(KEY_LIGHT_EXTRA_SET, false);
        extra.putBoolean(KEY_LIGHT_EXTRA_RGB, false);
        extra.putSerializable("key.light.ctrl.helper", ctrlHelper);  // 该界面控制类，必要参数
        SimpleActivity.startFragment(context, LightTab60Fragment.class, extra);
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlPage = mExtra.getString(KEY_LIGHT_CTRL);
        mShowExtraPage = mExtra.getBoolean(KEY_LIGHT_EXTRA_RGB, true);
        mShowSettingPage = mExtra.getBoolean(KEY_LIGHT_EXTRA_SET, true);
        // The helper is read under the key every launcher writes; if it is null here, initDatas
        // returns false.
        mCtrlHelper = (LightControlHelper) mExtra.getSerializable("key.light.ctrl.helper");
    }

    @Override
    protected boolean initDatas() {
        // Without a helper the page reports failure. Otherwise createData runs before the primary
        // device and the name are read from the helper.
        if (mCtrlHelper == null) {
            return false;
        }
        // 创建数据
        mCtrlHelper.createData();

        BaseDev baseDev = mCtrlHelper.getPrimDev();
        // A handle from the Bundle wins; the primary device's handle is used only while mHandle is
        // still 0.
        if (baseDev != null && mHandle == 0) {
            mHandle = baseDev.getHandle();
        }

        // 设置页面标题
        setTitle(mCtrlHelper.getName());
        return true;
    }

    @NonNull
    @Override
    protected List<TabItemData> getTabItemData() {
        mTabList.clear();
        // The control tab is always added first, and doSettingAction tests for index 0. A null
        // class name falls back to LightCtrl60Fragment.
        if (mCtrlPage == null) {
            mTabList.add(new TabItemData(LightCtrl60Fragment.class, R.drawable.cmlt_tab_color_picker,
                    R.string.cmlt_tab_color_panel).setCtrlBar60Style());
        } else {
            mTabList.add(new TabItemData(mCtrlPage, R.drawable.cmlt_tab_color_picker,
                    R.string.cmlt_tab_color_panel).setCtrlBar60Style());
        }

        if (mShowExtraPage) {
            // 相册
            mTabList.add(CommLightModule.buildPictureTabItem());
            // 场景
            mTabList.add(CommLightModule.buildSceneTabItem());
        }

        if (mShowSettingPage) {
            // 设置
            mTabList.add(DefaultDevSettingImpl.buildDevSetTabItem());
        }

        return mTabList;
    }

    @Override
    protected void onTabItemSelected(TabItemLayout barItem) {
        // 清空bar
        mCtrlBarHelper.clearLeftAdded();
        // 返回按钮
        if (ThemeManager.getString(R.string.cmlt_tab_color_panel).equals(barItem.getText())) {
            // The back button is added only on the tab whose text equals the colour panel string,
            // which is the control tab's label.
            mCtrlBarHelper.addBackButton();
        }
        // Right buttons are rebuilt from scratch. The picture tab gets an add button that opens
        // the photo dialog, and doSettingAction may then replace the buttons on the control tab.
        mCtrlBarHelper.clearRightAdded();
        // 添加图片相册的添加
        if (barItem.isTabText(R.string.cmlt_tab_picture)) {
            mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommLightPictureFragment.showChosePhotoDialog(LightTab60Fragment.this);
                        }
                    });
        }
        // 初始化右键
        if (mCtrlHelper.getSettingClass() != null) {
            // The menu is wired only when the helper names a setting class.
            doSettingAction(barItem);
        }
    }


    private void doSettingAction(TabItemLayout barItem) {
        // The pop menu is added only on the control tab; the other tabs keep their right buttons.
        if (barItem.getIndex() == 0) {
            // 顶栏右按钮区域
            getBarHelper().clearRightAdded();
            getBarHelper().addPopMenuButton(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopMenu popMenu = new PopMenu(getActivity());
                            popMenu.addItem(new PopMenuItem(R.drawable.cmlt_menu_light,
                                    BaseFragment.getStringSafely(R.string.cmlt_power_switch_delay)));
                            popMenu.setOnItemClickListener(new PopMenuItemClickListener() {
                                @Override
                                public void onItemClick(String text) {
                                    // Items are matched by their text, so the label added above
                                    // and this check must use the same string resource.
                                    if (BaseFragment.getStringSafely(R.string.cmlt_power_switch_delay).equals(text)) {
                                        // The setting class is read again at click time and
                                        // started with the helper under the usual key.
                                        Class settingClass = mCtrlHelper.getSettingClass();
                                        Bundle extra = new Bundle();
                                        extra.putSerializable("key.light.ctrl.helper", mCtrlHelper);
                                        SimpleActivity.startFragment(getContext(),
                                                settingClass, extra);
                                    }
                                }
                            });
                            popMenu.show(view);
                        }
                    });
        }
    }

    @Override
    public void quit() {
        // Restores the main page first, then clears the shortcut device.
        QuitFragmentHelper.restoreMainPage(getContext());
        QuitFragmentHelper.cleanShortcutDev();
    }
}
